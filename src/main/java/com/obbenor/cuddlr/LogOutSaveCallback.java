/*
 * Finishes logging out once the push unsubscribe started by ProfileFragment.logOut completes. It
 * marks the user logged out, removes their profile picture from the memory and disk image caches,
 * and saves the user synchronously. It then ends the Parse session, shows the logged-out panel,
 * and resets the match state. The exception passed to done is not checked, so every step runs even
 * if unsubscribing failed.
 */
package com.obbenor.cuddlr;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

/**
 *
 * Handles the UI component for logging the user out
 */
class LogOutSaveCallback implements SaveCallback {
    final ProfileFragment fragment;
    final ParseUser user;

    LogOutSaveCallback(ProfileFragment fragment, ParseUser user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void done(ParseException e) { 
        // Update the logged out user
        this.user.put("userLoggedOut", true);

        // Remove the profile pic from the image cache
        if (this.user.has("profilePicURL")) {
            String key = this.user.getString("profilePicURL");
            com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(key, ImageLoader.getInstance().getMemoryCache());
            com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(key, ImageLoader.getInstance().getDiskCache());
        }

        try {
            // The save has to happen before ParseUser.logOut ends the session; a failed save is
            // only logged.
            user.save();
        }
        catch (ParseException ex) {
            Crashlytics.log(ex.getMessage());
        }
        ParseUser.logOut();
        fragment.showLoggedOutPanel();
        // The fragment may be detached by now, so the menu is redrawn only while an activity
        // exists.
        if (fragment.getActivity() != null) {
            fragment.getActivity()
                    .invalidateOptionsMenu();
        }
        fragment.dismissProgress();
        MatchStateManager mgr = MatchStateManager.getInstance();
        mgr.reset();        
    }
}
