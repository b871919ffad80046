/*
 * Confirmation handler that calls the activity's declineCuddle with the stored view, but only for
 * the positive button. Every other button is ignored.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;
import android.view.View;

class ConfirmDeclineListener implements DialogInterface.OnClickListener {
    final View view;
    final ProspectiveCuddleActivity activity;

    ConfirmDeclineListener(final ProspectiveCuddleActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The view is kept from construction because onClick only receives the dialog.
                this.activity.declineCuddle(this.view);
                break;

            default:
                break;
        }
    }
}
