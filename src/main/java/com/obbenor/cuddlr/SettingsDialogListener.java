package com.obbenor.cuddlr;

import android.content.DialogInterface;

// confirm dialog for deleting the account
class SettingsDialogListener implements DialogInterface.OnClickListener {
    final ProfileSettingsActivity activity;

    SettingsDialogListener(final ProfileSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // SaveSettingsCallback dismisses the progress when the user is saved
                this.activity.deleteAccount();
                break;

            default:
                // kept the account: drop the "deleting" progress
                this.activity.dismissProgress();
                break;
        }
    }
}
