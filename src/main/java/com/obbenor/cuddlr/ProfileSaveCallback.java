/*
 * Completion callback for saving the given user. A success does nothing. A failure goes to the
 * Android log and to Crashlytics with the username and the error message.
 */
package com.obbenor.cuddlr;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

class ProfileSaveCallback implements SaveCallback {
    final ProfileFragment owner;
    final ParseUser user;

    ProfileSaveCallback(final ProfileFragment owner, final ParseUser user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void done(final ParseException e) {
        if (e != null) {
            Log.e("com.parse.push", "failed to subscribe for push", e);
            // The user is kept from construction so the log entry can name whose save failed.
            Crashlytics.log(Log.ERROR, "PROFILE", this.user.getUsername() + ":" + e.getMessage());
        }
    }
}
