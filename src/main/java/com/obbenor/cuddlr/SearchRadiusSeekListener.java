/*
 * On every progress change, whether from a drag or from code, writes the bare number into the
 * radius label. For example, progress 25 shows "Search radius: 25", with no unit.
 */
package com.obbenor.cuddlr;

import android.widget.SeekBar;

// keeps the search radius text in step with the seek bar
class SearchRadiusSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ProfileSettingsActivity activity;

    SearchRadiusSeekListener(final ProfileSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.activity.radiusText.setText("Search radius: " + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
