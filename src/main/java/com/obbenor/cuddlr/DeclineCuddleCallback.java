/*
 * Completes a decline save. On success it returns RESULT_OK and closes ProspectiveCuddleActivity.
 * On failure it shows an error dialog that only closes itself, leaving the user on the screen to
 * try again.
 */
package com.obbenor.cuddlr;

import android.app.Activity;
import android.content.Intent;

import com.parse.ParseException;
import com.parse.SaveCallback;

class DeclineCuddleCallback implements SaveCallback {
    final ProspectiveCuddleActivity activity;

    DeclineCuddleCallback(ProspectiveCuddleActivity act) {
        activity = act;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            CuddlrUtils.showDialog(activity,
                    "Error",
                    "Unable to decline this cuddle request at this time, please try again",
                    new DismissDialogListener2(this)
            );
        } else {
            Intent data = new Intent();
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
        // Runs after either outcome, so the progress indicator goes away even while the error
        // dialog is open.
        activity.dismissProgress();
    }
}
