/*
 * Handles the OK on the block-success dialog. It stops the spinner and closes the dialog, then
 * returns RESULT_OK with an empty Intent and finishes the activity, so its caller learns that the
 * block went through.
 */
package com.obbenor.cuddlr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class BlockSuccessDialogListener implements DialogInterface.OnClickListener {
    final BlockUserCallback blockCallback;

    BlockSuccessDialogListener(BlockUserCallback cb) { blockCallback = cb; }

    public void onClick(DialogInterface dialog, int whichButton) {
        blockCallback.blockListener.activity.setProgressBarIndeterminateVisibility(false);

        dialog.dismiss();
        Intent data = new Intent();
        blockCallback.blockListener.activity.setResult(Activity.RESULT_OK, data);
        blockCallback.blockListener.activity.finish();
    }
}
