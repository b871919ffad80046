/*
 * Receives the reply of the "blockUser" call made from RequestCuddleActivity. It shows either a
 * success dialog with the blocked user's first name or an error dialog. Both dialog listeners are
 * given this callback so they can reach the activity.
 */
package com.obbenor.cuddlr;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class RequestBlockCallback implements FunctionCallback<Object> {
    final RequestBlockDialogListener blockListener;

    RequestBlockCallback(RequestBlockDialogListener listener) {
        blockListener = listener;
    }

    @Override
    public void done(final Object result, ParseException e) {
        if (e == null) {
            CuddlrUtils.showDialog(blockListener.activity,
                    "Success",
                    "Blocked user " + CuddlrUtils.getFirstName(blockListener.activity.requestedCuddler),
                    new RequestBlockSuccessListener(this)
            );
        } else {
            CuddlrUtils.showDialog(blockListener.activity,
                    "Error",
                    "Unable to block user at this time, please try again",
                    new RequestBlockErrorListener(this)
            );
        }
        // Runs on both paths, right after the dialog is shown.
        blockListener.activity.dismissProgress();
    }
}
