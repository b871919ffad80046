/*
 * Forwards any click to the activity's handleDeferClick with the action tag decline, along with
 * the clicked view.
 */
package com.obbenor.cuddlr;

import android.view.View;

class DeclineClickListener implements View.OnClickListener {
    final ProspectiveCuddleActivity activity;

    DeclineClickListener(final ProspectiveCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.handleDeferClick(v, "decline");
    }
}
