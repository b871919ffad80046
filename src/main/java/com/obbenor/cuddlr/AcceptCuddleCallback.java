/*
 * Handles the result of saving an accepted cuddle request. A failure shows a retry dialog, and a
 * success opens tracking.
 */
package com.obbenor.cuddlr;

import com.parse.ParseException;
import com.parse.SaveCallback;

class AcceptCuddleCallback implements SaveCallback {
    final ProspectiveCuddleActivity activity;

    AcceptCuddleCallback(final ProspectiveCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            CuddlrUtils.showDialog(this.activity, "Error",
                    "Unable to accept this cuddle request at this time, please try again",
                    new AcceptErrorDismissListener(this));
        } else {
            // Show CuddleTracker
            this.activity.openTracking();
        }

        // This runs after either branch, so the progress indicator is hidden whether the save
        // failed or succeeded.
        this.activity.dismissProgress();
    }
}
