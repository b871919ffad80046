/*
 * Acts only on BUTTON_POSITIVE, calling markInappropriate and then reportUser(false) on the
 * post-cuddle screen, in that order. Any other button does nothing here.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final PostCuddleActivity activity;

    ConfirmDialogListener(final PostCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                this.activity.markInappropriate();
                this.activity.reportUser(false);
                break;

            default:
                break;
        }
    }
}
