/*
 * Confirm-button handler for blocking the creator of the current cuddle request. It starts the
 * "blockUser" cloud function in the background and hands the reply to BlockUserCallback.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

import com.parse.ParseCloud;

import java.util.HashMap;

class BlockUserDialogListener implements DialogInterface.OnClickListener {
    final ProspectiveCuddleActivity activity;

    BlockUserDialogListener(ProspectiveCuddleActivity act) {
        activity = act;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // If no request is loaded, or the request has no creator, the positive button does
                // nothing: no spinner starts and no call is made.
                if (activity.cuddleRequest != null && activity.cuddleRequest.has("creator")) {
                    activity.setProgressBarIndeterminateVisibility(true);

                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("userToBlock", activity.cuddleRequest.getString("creator"));
                    ParseCloud.callFunctionInBackground("blockUser", params, new BlockUserCallback(this));
                }
                break;
            // Negative and neutral buttons take no action.
            default:
                break;
        }
    }
}
