// Stand-in for Fabric's entry point: crash reports go to android.util.Log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
        Log.i("CrashReporting", "crash reporting started with " + kits.length + " kit(s); reports go to the log");
    }
}
