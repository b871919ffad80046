/*
 * Confirm-button handler for reporting the photo of the current cuddle request's creator. The
 * positive button sends the creator as reportedUser, and the request's recipient as localUser, to
 * the "reportPhoto" cloud function.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

import com.parse.ParseCloud;

import java.util.HashMap;

class ReportPhotoDialogListener implements DialogInterface.OnClickListener {
    final ProspectiveCuddleActivity activity;

    ReportPhotoDialogListener(ProspectiveCuddleActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // If no request is loaded, or the request has no creator, the tap does nothing.
                if (activity.cuddleRequest != null && activity.cuddleRequest.has("creator")) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("reportedUser", activity.cuddleRequest.getString("creator"));
                    params.put("localUser", activity.cuddleRequest.getString("recipient"));
                    // The spinner starts only after the parameters are built; the listener on
                    // either result dialog turns it off.
                    activity.setProgressBarIndeterminateVisibility(true);

                    ParseCloud.callFunctionInBackground("reportPhoto", params, new ReportPhotoCallback(this));
                }
                break;
            default:
                break;
        }
    }
}
