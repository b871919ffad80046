// Stand-in for Crashlytics: logs to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    static final String TAG = "CrashReporting";

    public Crashlytics() {
    }

    /**
     * This stub only writes to logcat under the CrashReporting tag, whereas the Crashlytics
     * library records the throwable as a non-fatal crash report.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "caught exception", throwable);
    }

    public static void log(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, String.valueOf(tag), String.valueOf(message));
    }
}
