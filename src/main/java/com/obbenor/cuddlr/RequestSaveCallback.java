/*
 * Routes the result of saving a cuddle request to RequestCuddleActivity: onRequestSuccess when the
 * save succeeded, and onRequestFailed when it ended with an exception.
 */
package com.obbenor.cuddlr;

import com.parse.ParseException;
import com.parse.SaveCallback;

class RequestSaveCallback implements SaveCallback {
    final RequestCuddleActivity activity;

    RequestSaveCallback(RequestCuddleActivity act) { activity = act; }

	@Override
	public void done(ParseException e) {
		if (e == null) {
            activity.onRequestSuccess();
        } else {
            activity.onRequestFailed();
        }
	}
}
