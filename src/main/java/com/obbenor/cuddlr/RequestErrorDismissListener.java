/*
 * Closes the error dialog shown when a cuddle request cannot be retrieved. Every click dismisses
 * it, whichever button was pressed.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class RequestErrorDismissListener implements DialogInterface.OnClickListener {
    final CuddleRequestCallback parent;

    RequestErrorDismissListener(final CuddleRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
