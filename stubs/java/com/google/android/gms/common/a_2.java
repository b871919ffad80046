// Stand-in for Google Play services' ConnectionResult (ProGuard name a_2): a failure and, maybe, its resolution.
// The stand-in location client never fails, so none is made in this build.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public final class a_2 {
    private final int errorCode;
    private final PendingIntent resolution;

    public a_2(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    // hasResolution
    public boolean a() {
        return resolution != null;
    }

    // startResolutionForResult
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution != null) {
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }
}
