/*
 * Sends a click to the owning fragment's openLogin, whichever view was clicked.
 */
package com.obbenor.cuddlr;

import android.view.View;

class ProfileClickListener implements View.OnClickListener {
    final ProfileFragment owner;

    ProfileClickListener(final ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        this.owner.openLogin();
    }
}
