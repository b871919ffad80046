/*
 * After the current user is fetched, this restarts the profile fragment's location request and
 * sync and loads match history. Both steps run whether or not the fetch reported an error.
 */
package com.obbenor.cuddlr;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

class UserFetchCallback implements GetCallback<ParseObject> {
    final ProfileFragment owner;

    UserFetchCallback(final ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void done(final ParseObject object, final ParseException e) {
        // The cast needs the fetched object to be a ParseUser or null.
        final ParseUser user = (ParseUser) object;
        this.onUserFetched(user, e);
    }

    public void onUserFetched(final ParseUser user, final ParseException e) {
        this.owner.requestLocationAndSync(false, false);
        MatchStateManager.getInstance().fetchUserHistory();
    }
}
