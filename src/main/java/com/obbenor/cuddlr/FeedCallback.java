/*
 * Handles the result of a Parse cloud function for the requests feed. On success it gives
 * MatchStateManager the fragment's activity and the returned history, then renders that history.
 * The loading state is cleared whether or not the call failed.
 */
package com.obbenor.cuddlr;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.HashMap;

class FeedCallback implements FunctionCallback<HashMap> {

    final CuddleRequestsFragment feed;

    FeedCallback(CuddleRequestsFragment feed) {
        this.feed = feed;
    }

    public void handleResult(HashMap objects, ParseException e) {
        if (e == null) {
            MatchStateManager.getInstance()
                .context = feed.getActivity();
            MatchStateManager.getInstance()
                .setUserHistory(objects);
            feed.displayRequests(objects);
        }

        feed.setLoading(false);
    }

    @Override
    public void done(HashMap result, ParseException e) {
        handleResult(result, e);
    }
}
