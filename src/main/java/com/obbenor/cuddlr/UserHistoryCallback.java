/*
 * Delivers the "userHistory20" result to MatchStateManager. On success it empties the old shared
 * history map, replaces it with the new one and runs processHistory; on error nothing changes.
 */
package com.obbenor.cuddlr;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.HashMap;

class UserHistoryCallback implements FunctionCallback<Object> {
    final MatchStateManager manager;

    UserHistoryCallback(MatchStateManager manager) {
        this.manager = manager;
    }

    public void onHistoryResult(HashMap history, ParseException ex) {
        if (ex == null) {
            MatchStateManager.historyData.clear();
            MatchStateManager.historyData = history;
            manager.processHistory(history);
        }
    }

    @Override
    public void done(Object result, ParseException e) {
        onHistoryResult((HashMap) result, e);
    }
}
