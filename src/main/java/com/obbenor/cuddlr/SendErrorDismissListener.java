/*
 * Closes the send-failure dialog. SendMessageCallback has already re-enabled the send button, so
 * the user can send again.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class SendErrorDismissListener implements DialogInterface.OnClickListener {
    final SendMessageCallback sendCallback;

    SendErrorDismissListener(SendMessageCallback cb) { sendCallback = cb; }

    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
