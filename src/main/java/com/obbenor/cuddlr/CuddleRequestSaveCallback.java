package com.obbenor.cuddlr;

import android.content.Intent;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Callback for saving the rated cuddle request on the post-cuddle screen.
 * Once saved the rating is done and the screen is left.
 */
class CuddleRequestSaveCallback implements SaveCallback {
    final PostCuddleActivity activity;

    CuddleRequestSaveCallback(final PostCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseException e) {
        if (this.activity.isFinishing()) {
            // Already left (another rating or the report screen took over)
            return;
        }

        if (e != null) {
            // The buttons stay enabled, so the user can rate again
            CuddlrUtils.showDialog(this.activity, "Error",
                    "Unable to save your rating at this time, please try again",
                    null);
            return;
        }

        // Marked inappropriate or as not happened (cancelled flag): the "reported" dialog is showing,
        // and its OK (RetryDialogListener) leaves for the report screen
        if (CuddleStatus.hasFlag(64, this.activity.cuddleRequest.getInt("status"))) {
            return;
        }

        if (this.activity.allowBackButton) {
            // Opened from a screen the user may go back to
            this.activity.finish();
        } else {
            // The cuddle is over: back to the main screen
            Intent intent = new Intent(this.activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }
}
