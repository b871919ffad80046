/*
 * Receives the reply of the "blockUser" cloud call started by BlockUserDialogListener and shows a
 * success or error dialog. Each dialog's listener is given this callback so it can reach the
 * activity through blockListener.
 */
package com.obbenor.cuddlr;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class BlockUserCallback implements FunctionCallback<Object> {
    final BlockUserDialogListener blockListener;

    BlockUserCallback(BlockUserDialogListener listener) {
        blockListener = listener;
    }

    @Override
    public void done(final Object result, ParseException e) {
        if (e == null) {
            CuddlrUtils.showDialog(blockListener.activity,
                    "Success",
                    blockListener.activity.cuddleRequest.getString("creator_name") + " is blocked.",
                    new BlockSuccessDialogListener(this)
            );
        } else {
            CuddlrUtils.showDialog(blockListener.activity,
                    "Error",
                    "Unable to block user at this time, please try again",
                    new BlockErrorDialogListener(this)
            );
        }
        // Runs on both paths, so the progress indicator goes away as soon as the dialog is up,
        // before the user answers it.
        blockListener.activity.dismissProgress();
    }
}
