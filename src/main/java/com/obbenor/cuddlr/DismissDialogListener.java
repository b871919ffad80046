/*
 * Dismisses the dialog on any click. Unlike cancel, dismiss does not fire the dialog's cancel
 * listener.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ProfileFragment owner;

    DismissDialogListener(final ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
