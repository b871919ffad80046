/*
 * Confirm-button handler that reports the photo of the user viewed on RequestCuddleActivity. The
 * positive button sends that user's username as reportedUser, and the signed-in user's username as
 * localUser, to the "reportPhoto" cloud function.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.HashMap;

class RequestReportDialogListener implements DialogInterface.OnClickListener {
    final RequestCuddleActivity activity;

    RequestReportDialogListener(RequestCuddleActivity act) { activity = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("reportedUser", activity.requestedCuddler.get("username"));
                // Requires a signed-in user, since ParseUser.getCurrentUser returns null when
                // nobody is logged in.
                params.put("localUser", ParseUser.getCurrentUser().getUsername());
                activity.setProgressBarIndeterminateVisibility(true);

                ParseCloud.callFunctionInBackground("reportPhoto", params, new RequestReportCallback(this));
                break;
            default:
                break;
        }
    }
}
