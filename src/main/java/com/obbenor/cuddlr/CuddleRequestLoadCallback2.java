/*
 * Stores a freshly fetched cuddle request on TrackingActivity and sends the user to the main
 * screen if it has expired. A failed fetch is ignored and leaves any earlier request in place.
 */
package com.obbenor.cuddlr;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class CuddleRequestLoadCallback2 implements GetCallback<ParseObject> {
    final TrackingActivity activity;

    CuddleRequestLoadCallback2(TrackingActivity act) {
        activity = act;
    }

    @Override
    public void done(ParseObject cuddle, ParseException e) {
        if (e == null) {
            activity.cuddleRequest = cuddle;
            if (CuddlrUtils.isExpired(activity.cuddleRequest)) {
                activity.goToMain();
            }
        }
    }
}
