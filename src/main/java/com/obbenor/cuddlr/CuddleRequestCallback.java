package com.obbenor.cuddlr;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class CuddleRequestCallback extends GetCallback<ParseObject> {
    final ProspectiveCuddleActivity activity;

    CuddleRequestCallback(final ProspectiveCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject parseObject, ParseException e) {
        if (e == null) {
            this.activity.cuddleRequest = parseObject;
            if (!Utils.isExpired(this.activity.cuddleRequest)) {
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
            Utils.showDialog(this.activity, "Error", "Unable to retrieve your cuddle request",
                    new RequestErrorDismissListener(this));
        }
    }
}
