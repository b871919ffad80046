/*
 * Listener for the Facebook login failure dialog; any button press just closes the dialog and
 * takes no further action.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class FacebookLoginErrorListener implements DialogInterface.OnClickListener {
	final FacebookLoginCallback callback;

	FacebookLoginErrorListener(FacebookLoginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
