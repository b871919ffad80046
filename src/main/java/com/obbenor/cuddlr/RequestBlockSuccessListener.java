/*
 * Handles the OK on the block-success dialog. It closes the dialog, then returns RESULT_OK with an
 * empty Intent and finishes RequestCuddleActivity, so its caller learns that the user was blocked.
 */
package com.obbenor.cuddlr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class RequestBlockSuccessListener implements DialogInterface.OnClickListener {
    final RequestBlockCallback blockCallback;

    RequestBlockSuccessListener(RequestBlockCallback cb) { blockCallback = cb; }

    public void onClick(DialogInterface dialog, int whichButton) {

        dialog.dismiss();
        Intent data = new Intent();
        blockCallback.blockListener.activity.setResult(Activity.RESULT_OK, data);
        blockCallback.blockListener.activity.finish();
    }
}
