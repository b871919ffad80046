/*
 * Receives the reply of the "reportPhoto" cloud call and shows a success or error dialog. Each
 * dialog's listener is given this callback so it can reach the activity through reportListener.
 */
package com.obbenor.cuddlr;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class ReportPhotoCallback implements FunctionCallback<Object> {
    final ReportPhotoDialogListener reportListener;

    ReportPhotoCallback(ReportPhotoDialogListener listener) {
        reportListener = listener;
    }

    @Override
    public void done(final Object result, ParseException e) {
        if (e == null) {
            CuddlrUtils.showDialog(reportListener.activity, "Success", "Photo is reported",
                    new ReportSuccessDialogListener(this));
        } else {
            CuddlrUtils.showDialog(reportListener.activity, "Error",
                    "Unable to report the photo at this time, please try again",
                    new ReportErrorDialogListener(this));
        }
        // Runs on both paths, as soon as the dialog appears rather than when the user answers it.
        reportListener.activity.dismissProgress();
    }
}
