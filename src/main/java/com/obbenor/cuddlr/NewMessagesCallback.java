/*
 * Receives one "getNewMessages20" answer for one username and feeds it back to MatchStateManager.
 * It lowers the pending count and flags the user when the count is missing or non-zero. On success
 * it asks for a refresh, which fires only once the pending count reaches zero.
 */
package com.obbenor.cuddlr;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class NewMessagesCallback implements FunctionCallback<Object> {
    final MatchStateManager manager;
    final String username;

    NewMessagesCallback(MatchStateManager manager, String username) {
        this.manager = manager;
        this.username = username;
    }

    public void onNewMessagesResult(Integer count, ParseException ex) {
        // The count is lowered even on error, but the refresh check below runs only on success.
        manager.pendingRequests--;

        if (ex == null) {
            if (count == null) {
                MatchStateManager.alertedUsers.put(this.username, "1");
            } else if (count.intValue() == 0) {
            } else {
                MatchStateManager.alertedUsers.put(this.username, "1");
            }

            manager.startRefreshService();
        }
    }

    @Override
    public void done(Object result, ParseException e) {
        onNewMessagesResult((Integer) result, e);
    }
}
