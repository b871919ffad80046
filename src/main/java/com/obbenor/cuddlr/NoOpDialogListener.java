/*
 * Dismisses the dialog for whichever button is pressed and does nothing else.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoOpDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
