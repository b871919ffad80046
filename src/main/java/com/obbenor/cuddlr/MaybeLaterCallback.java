/*
 * Handles the cloud call that sends a maybe-later reply. A success returns RESULT_OK to the caller
 * and finishes the activity, and a failure shows an error dialog and leaves the activity open.
 */
package com.obbenor.cuddlr;

import android.app.Activity;
import android.content.Intent;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class MaybeLaterCallback implements FunctionCallback<Object> {
    final ProspectiveCuddleActivity activity;

    MaybeLaterCallback(final ProspectiveCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object returnValue, ParseException e) {
        if (e == null) {
            Intent resultIntent = new Intent();
            this.activity.setResult(Activity.RESULT_OK, resultIntent);
            this.activity.finish();
        } else {
            CuddlrUtils.showDialog(this.activity, "Error", "Failed to send your maybe later message",
                    new MaybeLaterErrorListener(this));
        }
        // Progress is hidden in both outcomes, including after finish has been requested.
        this.activity.dismissProgress();
    }
}
