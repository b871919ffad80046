/*
 * Forwards any click to the activity's handleDeferClick with the action tag later, along with the
 * clicked view.
 */
package com.obbenor.cuddlr;

import android.view.View;

class LaterClickListener implements View.OnClickListener {
    final ProspectiveCuddleActivity activity;

    LaterClickListener(final ProspectiveCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.handleDeferClick(v, "later");
    }
}
