/*
 * Dialog button handler that ends TrackingActivity by calling finish on it when any button is
 * pressed.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class TrackingFinishListener implements DialogInterface.OnClickListener {
    final TrackingActivity activity;

    TrackingFinishListener(TrackingActivity act) { activity = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
