package com.obbenor.cuddlr;

import android.widget.CompoundButton;

// search by date button: date and distance exclude each other, one of them stays checked
class QuaternaryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ProfileSettingsActivity activity;

    QuaternaryCheckListener(final ProfileSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.distanceButton.setChecked(!isChecked);
    }
}
