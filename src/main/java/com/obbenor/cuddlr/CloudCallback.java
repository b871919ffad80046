/*
 * Receives the end of a cloud function call from the post-cuddle screen. The returned value is
 * dropped, and a ParseException is logged with its stack trace under the PostCuddle tag.
 */
package com.obbenor.cuddlr;

import android.util.Log;

import com.parse.FunctionCallback;
import com.parse.ParseException;

// callback for reportUser20: nothing to show, errors are logged
class CloudCallback implements FunctionCallback<Object> {
    final PostCuddleActivity activity;

    CloudCallback(final PostCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object result, ParseException e) {
        if (e != null) {
            Log.e("PostCuddle", "Unable to report user: " + e.getMessage(), e);
        }
    }
}
