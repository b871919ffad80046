/*
 * Passes a click straight to PostCuddleActivity.markAwesomeStatus without reading the view, so
 * only the button's enabled state limits repeat clicks.
 */
package com.obbenor.cuddlr;

import android.view.View;

// "Awesome" button on the post-cuddle screen
class SendRequestClickListener implements View.OnClickListener {
    final PostCuddleActivity activity;

    SendRequestClickListener(final PostCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.markAwesomeStatus();
    }
}
