/*
 * Receives the reply of the "reportPhoto" cloud call made from RequestCuddleActivity and shows a
 * success or error dialog. Each dialog's listener is given this callback so it can reach the
 * activity.
 */
package com.obbenor.cuddlr;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class RequestReportCallback implements FunctionCallback<Object> {
    final RequestReportDialogListener reportListener;

    RequestReportCallback(RequestReportDialogListener listener) {
        reportListener = listener;
    }

    @Override
    public void done(final Object result, ParseException e) {
        if (e == null) {
            CuddlrUtils.showDialog(reportListener.activity, "Success", "Photo is reported",
                    new RequestReportSuccessListener(this));
        } else {
            CuddlrUtils.showDialog(reportListener.activity, "Error",
                    "Unable to report the photo at this time, please try again",
                    new RequestReportErrorListener(this));
        }
        // Runs on both paths, as soon as the dialog is shown.
        reportListener.activity.dismissProgress();
    }
}
