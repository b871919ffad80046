/*
 * Forwards a tap to RequestCuddleActivity.openTracking, passing the tapped view along.
 */
package com.obbenor.cuddlr;

import android.view.View;

class RequestCuddleClickListener implements View.OnClickListener {
    final RequestCuddleActivity activity;

    RequestCuddleClickListener(RequestCuddleActivity act) { activity = act; }

	@Override
	public void onClick(View view) {
        activity.openTracking(view);
	}
}
