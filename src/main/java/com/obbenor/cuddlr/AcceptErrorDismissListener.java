/*
 * Closes the error dialog shown when accepting a cuddle fails. Every click dismisses it, whichever
 * button was pressed.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class AcceptErrorDismissListener implements DialogInterface.OnClickListener {
    final AcceptCuddleCallback parent;

    AcceptErrorDismissListener(final AcceptCuddleCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
