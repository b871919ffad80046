package com.obbenor.cuddlr;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 *
 * Callback for saving changes to the user profile 
 *
 */
class SaveSettingsCallback implements SaveCallback {
    final ProfileSettingsActivity activity;

    SaveSettingsCallback(ProfileSettingsActivity activity) {
        this.activity = activity;
    }

	@Override
	public void done(ParseException e) {
        this.activity.dismissProgress();
		if (e != null) {
			// Something went wrong
            CuddlrUtils.showDialog(this.activity, 
            	"Error", 
            	"Unable to save your settings at the moment, please try again", 
            	new DismissClickListener(this));
		}
		else {
			// Everything went ok..so finish
			this.activity.finish();
		}
	}
}
