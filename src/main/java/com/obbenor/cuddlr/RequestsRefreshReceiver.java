/*
 * Reloads the requests fragment for ParseUser.getCurrentUser on any broadcast, passing false as
 * the second argument. The intent is not read, and the user is null when nobody is logged in.
 */
package com.obbenor.cuddlr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.parse.ParseUser;

/**
 * Shows the requests again when the request history changed.
 */
class RequestsRefreshReceiver extends BroadcastReceiver {
    final CuddleRequestsFragment feed;

    RequestsRefreshReceiver(CuddleRequestsFragment feed) {
        this.feed = feed;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        feed.loadRequests(ParseUser.getCurrentUser(), false);
    }
}
