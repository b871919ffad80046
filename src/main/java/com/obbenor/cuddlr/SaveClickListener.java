/*
 * Passes a click straight to PostCuddleActivity.markOkStatus without reading the view.
 * CancelClickListener makes the same call.
 */
package com.obbenor.cuddlr;

import android.view.View;

// "OK" button on the post-cuddle screen
class SaveClickListener implements View.OnClickListener {
    final PostCuddleActivity activity;

    SaveClickListener(final PostCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.markOkStatus();
    }
}
