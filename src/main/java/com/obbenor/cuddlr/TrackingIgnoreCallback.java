/*
 * Callback for cloud calls from TrackingActivity whose reply and errors are both discarded,
 * because done has an empty body.
 */
package com.obbenor.cuddlr;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class TrackingIgnoreCallback implements FunctionCallback<Object> {
    final TrackingActivity activity;

    TrackingIgnoreCallback(TrackingActivity act) {
        activity = act;
    }

    @Override
    public void done(Object result, ParseException e) {}
}
