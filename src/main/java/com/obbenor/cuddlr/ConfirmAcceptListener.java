/*
 * Confirmation handler that calls the activity's deferCuddle with the stored view, but only for
 * the positive button. Every other button is ignored.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;
import android.view.View;

class ConfirmAcceptListener implements DialogInterface.OnClickListener {
    final View view;
    final ProspectiveCuddleActivity activity;

    ConfirmAcceptListener(final ProspectiveCuddleActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The view is kept from construction because onClick only receives the dialog.
                this.activity.deferCuddle(this.view);
                break;

            default:
                break;
        }
    }
}
