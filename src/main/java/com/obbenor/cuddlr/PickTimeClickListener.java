/*
 * Passes a click straight to PostCuddleActivity.markDidntHappenStatus without reading the view, so
 * only the button's enabled state limits repeat clicks.
 */
package com.obbenor.cuddlr;

import android.view.View;

// "Didn't happen" button on the post-cuddle screen
class PickTimeClickListener implements View.OnClickListener {
    final PostCuddleActivity activity;

    PickTimeClickListener(final PostCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.markDidntHappenStatus();
    }
}
