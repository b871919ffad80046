/*
 * Closes the report-failure dialog and turns off ProspectiveCuddleActivity's title-bar spinner.
 * The activity stays open, so the report can be tried again.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class ReportErrorDialogListener implements DialogInterface.OnClickListener {
    final ReportPhotoCallback reportCallback;

    ReportErrorDialogListener(ReportPhotoCallback callback) {
        reportCallback = callback;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        reportCallback.reportListener.activity.setProgressBarIndeterminateVisibility(false);
    }
}
