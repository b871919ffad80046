package com.obbenor.cuddlr;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

class FacebookLoginCallback implements LogInCallback {
    final ProfileFragment fragment;

    FacebookLoginCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(ParseUser user, ParseException err) {
        if (user != null) {
            // Before we can save the user, we have to determine
            // their current location. We request it now, and it
            // will be used to set location after we login to
            // social network APIs.
            fragment.requestLocationAndSync(true, true);
        } else {
			CuddlrUtils.showDialog(fragment.getActivity(),
				"Error",
				"Unable to log you in with Facebook at this time.",
				new FacebookLoginErrorListener(this));
        }
    }
}
