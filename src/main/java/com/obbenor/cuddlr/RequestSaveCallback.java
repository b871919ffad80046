package com.obbenor.cuddlr;

import com.parse.ParseException;
import com.parse.SaveCallback;

class RequestSaveCallback extends SaveCallback {
    final RequestCuddleActivity activity;

    RequestSaveCallback(RequestCuddleActivity act) { activity = act; }

	@Override
	public void done(ParseException e) {
		if (e == null) {
            activity.onRequestSaved();
        } else {
            activity.onRequestFailed();
        }
	}
}
