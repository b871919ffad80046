/*
 * Closes the report-failure dialog and turns off RequestCuddleActivity's title-bar spinner. The
 * activity stays open, so the report can be sent again.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class RequestReportErrorListener implements DialogInterface.OnClickListener {
    final RequestReportCallback reportCallback;

    RequestReportErrorListener(RequestReportCallback callback) {
        reportCallback = callback;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        reportCallback.reportListener.activity.setProgressBarIndeterminateVisibility(false);
    }
}
