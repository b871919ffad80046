/*
 * Closes the decline-error dialog and leaves ProspectiveCuddleActivity open, so the user can try
 * declining again.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final DeclineCuddleCallback declineCallback;

    DismissDialogListener2(DeclineCuddleCallback declineCb) { declineCallback = declineCb; }

    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
