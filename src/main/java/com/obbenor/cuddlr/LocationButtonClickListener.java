/*
 * Forwards a tap on the location button to TrackingActivity.goToPostCuddle; the tapped view is not
 * passed on.
 */
package com.obbenor.cuddlr;

import android.view.View;

class LocationButtonClickListener implements View.OnClickListener{
    final TrackingActivity activity;

    LocationButtonClickListener(TrackingActivity act) { activity = act; }

    @Override
    public void onClick(View v) {
        activity.goToPostCuddle();
    }
}
