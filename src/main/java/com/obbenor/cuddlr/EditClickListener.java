/*
 * Sends a click to the owning profile fragment's confirmLogout, whichever view was clicked.
 */
package com.obbenor.cuddlr;

import android.view.View;

class EditClickListener implements View.OnClickListener {
    final ProfileFragment owner;

    EditClickListener(final ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.confirmLogout();
    }
}
