// Stand-in for Google Play services' GooglePlayServicesUtil (ProGuard name f): the stand-ins in this
// build are always there, so availability is 0 (SUCCESS).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class f {
    private f() {
    }

    // isGooglePlayServicesAvailable
    public static int a(Context context) {
        return 0;
    }

    // getErrorDialog: none for SUCCESS, else a plain dialog naming the error
    public static Dialog a(int errorCode, Activity activity, int requestCode) {
        if (errorCode == 0) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (error " + errorCode + ").")
                .create();
    }
}
