package com.obbenor.cuddlr;

import android.widget.CompoundButton;

// mi button: mi and km exclude each other, one of them stays checked
class PrimaryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ProfileSettingsActivity activity;

    PrimaryCheckListener(final ProfileSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.kmButton.setChecked(!isChecked);
    }
}
