/*
 * Confirm-button handler on RequestCuddleActivity that asks the "blockUser" cloud function to
 * block the user being viewed, identified by the username in requestedCuddler.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

import com.parse.ParseCloud;

import java.util.HashMap;

class RequestBlockDialogListener implements DialogInterface.OnClickListener {
    final RequestCuddleActivity activity;

    RequestBlockDialogListener(RequestCuddleActivity act) { activity = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                HashMap<String, Object> params = new HashMap<String, Object>();
                // requestedCuddler must be set before the positive button is pressed, because it
                // is read here without a null check; no spinner is started.
                params.put("userToBlock", activity.requestedCuddler.get("username"));
                ParseCloud.callFunctionInBackground("blockUser", params, new RequestBlockCallback(this));
                break;
            default:
                break;
        }

    }
}
