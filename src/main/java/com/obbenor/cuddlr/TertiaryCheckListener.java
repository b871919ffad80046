package com.obbenor.cuddlr;

import android.widget.CompoundButton;

// search by distance button: distance and date exclude each other, one of them stays checked
class TertiaryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ProfileSettingsActivity activity;

    TertiaryCheckListener(final ProfileSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.dateButton.setChecked(!isChecked);
    }
}
