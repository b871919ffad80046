package com.obbenor.cuddlr;

import android.widget.CompoundButton;

// km button: km and mi exclude each other, one of them stays checked
class SecondaryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ProfileSettingsActivity activity;

    SecondaryCheckListener(final ProfileSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.miButton.setChecked(!isChecked);
    }
}
