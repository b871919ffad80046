/*
 * Receives the fetched cuddle request and stores it on the activity. It then either fills in the
 * request's details or, when the request has expired, shows the expired panel. A fetch error shows
 * an error dialog instead.
 */
package com.obbenor.cuddlr;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class CuddleRequestCallback implements GetCallback<ParseObject> {
    final ProspectiveCuddleActivity activity;

    CuddleRequestCallback(final ProspectiveCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject parseObject, ParseException e) {
        if (e == null) {
            // Stored first so that refreshDetails and later activity code read this request.
            this.activity.cuddleRequest = parseObject;
            if (!CuddlrUtils.isExpired(this.activity.cuddleRequest)) {
                this.activity.refreshDetails();

                // Fetch the parse user
                if (!this.activity.readOnly) {
                    this.activity.fetchRemoteUser(this.activity.cuddleRequest.get("creator").toString());
                } else {
                    this.activity.fetchRemoteUser(this.activity.cuddleRequest.get("recipient").toString());
                }
            } else {
                this.activity.showExpiredPanel();
            }
        } else {
            CuddlrUtils.showDialog(this.activity, "Error", "Unable to retrieve your cuddle request",
                    new RequestErrorDismissListener(this));
        }
    }
}
