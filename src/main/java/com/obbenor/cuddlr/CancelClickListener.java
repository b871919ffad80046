/*
 * Passes a click straight to PostCuddleActivity.markOkStatus without reading the view.
 * SaveClickListener makes the same call.
 */
package com.obbenor.cuddlr;

import android.view.View;

// "Good" button on the post-cuddle screen
class CancelClickListener implements View.OnClickListener {
    final PostCuddleActivity activity;

    CancelClickListener(final PostCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.markOkStatus();
    }
}
