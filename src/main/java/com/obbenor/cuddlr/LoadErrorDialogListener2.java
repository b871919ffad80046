/*
 * Closes the dialog shown when the cuddle request could not be fetched, then finishes
 * TrackingActivity through the callback that showed the dialog.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class LoadErrorDialogListener2 implements DialogInterface.OnClickListener {
    final CuddleRequestCallback2 cuddleListener;

    LoadErrorDialogListener2(CuddleRequestCallback2 cb) { cuddleListener = cb; }

    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        cuddleListener.activity.finish();
    }
}
