/*
 * Stores the fetched request on PostCuddleActivity before calling refreshView, so the refresh sees
 * it. On a failed fetch it shows an error dialog and leaves cuddleRequest as it was.
 */
package com.obbenor.cuddlr;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class CuddleRequestLoadCallback implements GetCallback<ParseObject> {
    final PostCuddleActivity activity;

    CuddleRequestLoadCallback(final PostCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject parseObject, ParseException e) {
        if (e == null) {
            this.activity.cuddleRequest = parseObject;
            this.activity.refreshView();
        } else {
            CuddlrUtils.showDialog(this.activity, "Error", "Unable to retrieve your cuddle request",
                    null);
        }
    }
}
