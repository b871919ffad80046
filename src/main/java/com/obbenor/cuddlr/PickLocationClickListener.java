/*
 * Passes a click straight to PostCuddleActivity.confirmInappropriate without reading the view, so
 * only the button's enabled state limits repeat clicks.
 */
package com.obbenor.cuddlr;

import android.view.View;

// "Inappropriate" button on the post-cuddle screen
class PickLocationClickListener implements View.OnClickListener {
    final PostCuddleActivity activity;

    PickLocationClickListener(final PostCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.confirmInappropriate();
    }
}
