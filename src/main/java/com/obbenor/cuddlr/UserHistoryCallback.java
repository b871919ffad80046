package com.obbenor.cuddlr;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.HashMap;

class UserHistoryCallback implements FunctionCallback<Object> {
    final MatchStateManager manager;

    UserHistoryCallback(MatchStateManager manager) {
        this.manager = manager;
    }

    public void onHistoryResult(HashMap _historyData, ParseException ex) {
        if (ex == null) {
            MatchStateManager.historyData.clear();
            MatchStateManager.historyData = _historyData;
            manager.processHistory(_historyData);
        }
    }

    @Override
    public void done(Object o, ParseException e) {
        onHistoryResult((HashMap) o, e);
    }
}
