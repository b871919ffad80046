/*
 * Cancels the dialog on any button click. Unlike a plain dismiss, this also fires the dialog's
 * cancel listener.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ProfileFragment owner;

    CancelDialogListener(final ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
