// Stand-in for the app's former error reporter: logs to android.util.Log.
package com.errors.reporting;

import android.util.Log;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void logException(Throwable throwable) {
        Log.e("ErrorReporter", "caught exception", throwable);
    }
}
