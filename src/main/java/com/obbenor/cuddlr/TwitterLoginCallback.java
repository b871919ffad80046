package com.obbenor.cuddlr;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 *
 * Callback for logging in with Twitter and obtaining user profile info
 *
 */
class TwitterLoginCallback implements LogInCallback {
    final ProfileFragment fragment;

    TwitterLoginCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void done(ParseUser user, ParseException err) {
		if (user != null) {
		    // request location in the background, 
		    // and use it to sync with the social network
                    	fragment.requestLocationAndSync(true, true);
	
		}

	}
}
