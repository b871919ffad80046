/*
 * Closes the expired-request dialog and finishes TrackingActivity, reaching it through the
 * CuddleRequestCallback2 that showed the dialog.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class ExpiredDialogListener implements DialogInterface.OnClickListener {
    final CuddleRequestCallback2 cuddleListener;

    ExpiredDialogListener(CuddleRequestCallback2 cb) { cuddleListener = cb; }

    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        cuddleListener.activity.finish();
    }
}
