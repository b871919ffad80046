/*
 * Closes the error dialog shown when the maybe-later message fails to send. Every click dismisses
 * it, whichever button was pressed.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class MaybeLaterErrorListener implements DialogInterface.OnClickListener {
    final MaybeLaterCallback parent;

    MaybeLaterErrorListener(final MaybeLaterCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
