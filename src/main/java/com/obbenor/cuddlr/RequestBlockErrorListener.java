/*
 * Closes the block-failure dialog on RequestCuddleActivity and leaves the activity open, so
 * blocking can be tried again.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class RequestBlockErrorListener implements DialogInterface.OnClickListener {
    final RequestBlockCallback blockCallback;

    RequestBlockErrorListener(RequestBlockCallback callback) {
        blockCallback = callback;
    }
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
