/*
 * Listener for the no-location error dialog; any button just closes the dialog without retrying
 * the location request.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class NoLocationDialogListener implements DialogInterface.OnClickListener {
    final ProfileFragment fragment;

    NoLocationDialogListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
		
	}
}
