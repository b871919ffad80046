/*
 * Handles the OK on the report-success dialog. It stops the spinner and closes the dialog, then
 * returns RESULT_OK with an empty Intent and finishes ProspectiveCuddleActivity, so its caller
 * sees that the report succeeded.
 */
package com.obbenor.cuddlr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ReportSuccessDialogListener implements DialogInterface.OnClickListener {
    final ReportPhotoCallback reportCallback;

    ReportSuccessDialogListener(ReportPhotoCallback cb) {
        reportCallback = cb;
    }
    public void onClick(DialogInterface dialog, int whichButton) {
        reportCallback.reportListener.activity.setProgressBarIndeterminateVisibility(false);

        dialog.dismiss();
        Intent data = new Intent();
        reportCallback.reportListener.activity.setResult(Activity.RESULT_OK, data);
        reportCallback.reportListener.activity.finish();
    }
}
