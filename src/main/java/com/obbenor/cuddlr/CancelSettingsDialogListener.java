package com.obbenor.cuddlr;

import android.content.DialogInterface;

// "Not currently logged in": nothing to set, leave the settings screen
class CancelSettingsDialogListener implements DialogInterface.OnClickListener {
    final ProfileSettingsActivity activity;

    CancelSettingsDialogListener(final ProfileSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.dismissProgress();
        this.activity.finish();
    }
}
