/*
 * Dialog button handler on TrackingActivity that only closes its dialog and leaves the activity
 * running.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class TrackingDismissListener implements DialogInterface.OnClickListener {
    final TrackingActivity activity;

    TrackingDismissListener(TrackingActivity act) { activity = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
