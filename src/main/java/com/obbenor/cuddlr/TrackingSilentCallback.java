/*
 * Used with cloud calls from TrackingActivity; its done method has an empty body, so neither a
 * returned value nor a ParseException changes any state.
 */
package com.obbenor.cuddlr;

import com.parse.FunctionCallback;
import com.parse.ParseException;

// silent callback to disregard response
class TrackingSilentCallback implements FunctionCallback<Object> {
    final TrackingActivity activity;

    TrackingSilentCallback(TrackingActivity act) {
        activity = act;
    }

    @Override
    public void done(Object result, ParseException e) {}
}
