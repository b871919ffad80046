// Stand-in for Crashlytics (ProGuard name com.a.a.a_2, which some files call com.a.a.a): logs to android.util.Log.
package com.a.a;

import android.util.Log;

public class a_2 {
    static final String TAG = "CrashReporting";

    public a_2() {
    }

    // logException
    public static void a(Throwable throwable) {
        Log.e(TAG, "caught exception", throwable);
    }

    // log(message)
    public static void a(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    // log(priority, tag, message)
    public static void a(int priority, String tag, String message) {
        Log.println(priority, String.valueOf(tag), String.valueOf(message));
    }
}
