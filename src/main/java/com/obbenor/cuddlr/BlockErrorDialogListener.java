/*
 * Closes the block-failure dialog and turns off the activity's title-bar spinner, reaching the
 * activity through the callback and its dialog listener.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class BlockErrorDialogListener implements DialogInterface.OnClickListener {
    final BlockUserCallback blockCallback;

    BlockErrorDialogListener(BlockUserCallback callback) {
        blockCallback = callback;
    }
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        blockCallback.blockListener.activity.setProgressBarIndeterminateVisibility(false);
    }
}
