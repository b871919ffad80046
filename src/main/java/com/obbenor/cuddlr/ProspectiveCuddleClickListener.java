/*
 * Forwards any click to the activity's acceptCuddle, passing the clicked view along.
 */
package com.obbenor.cuddlr;

import android.view.View;

class ProspectiveCuddleClickListener implements View.OnClickListener {
    final ProspectiveCuddleActivity activity;

    ProspectiveCuddleClickListener(final ProspectiveCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.acceptCuddle(v);
    }
}
