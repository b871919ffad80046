/*
 * Sends a click to the owning fragment's openSettings, whichever view was clicked.
 */
package com.obbenor.cuddlr;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final ProfileFragment owner;

    RefreshClickListener(final ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        this.owner.openSettings();
    }
}
