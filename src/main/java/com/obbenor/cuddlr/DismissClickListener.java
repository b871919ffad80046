/*
 * Dialog button listener that only closes the dialog it was clicked in, whatever button was
 * pressed.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final SaveSettingsCallback callback;

    DismissClickListener(SaveSettingsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

}
