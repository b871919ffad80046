/*
 * Forwards a tap on the submit button to RequestCuddleActivity.onRequestClicked, passing the
 * tapped view along.
 */
package com.obbenor.cuddlr;

import android.view.View;

class RequestSubmitClickListener implements View.OnClickListener {
    final RequestCuddleActivity activity;

    RequestSubmitClickListener(RequestCuddleActivity act) { activity = act; }

	@Override
	public void onClick(View view) {
        activity.onRequestClicked(view);
	}
}
