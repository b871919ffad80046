// Stand-in for Fabric's entry point (ProGuard name b.a.a.a.f): crash reports go to android.util.Log.
package b.a.a.a;

import android.content.Context;
import android.util.Log;

public final class f {
    private f() {
    }

    // Fabric.with(context, kits...)
    public static void a(Context context, Object... kits) {
        Log.i("CrashReporting", "crash reporting started with " + kits.length + " kit(s); reports go to the log");
    }
}
