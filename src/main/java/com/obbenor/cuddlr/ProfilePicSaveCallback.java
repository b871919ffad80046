/*
 * Runs once an uploaded profile picture file has been saved. It points the current user's
 * profilePicURL at the file, marks the picture as custom, displays it, and evicts the previous
 * picture from the image caches. A failed save changes nothing.
 */
package com.obbenor.cuddlr;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;

class ProfilePicSaveCallback implements SaveCallback {
    final ProfileFragment owner;
    final ParseFile file;

    ProfilePicSaveCallback(final ProfileFragment owner, final ParseFile file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {

            final ParseUser currentUser = ParseUser.getCurrentUser();
            // Read before the overwrite below, so the old URL is still known for cache eviction.
            final String previousPicture = currentUser.getString("profilePicURL");

            // customImage keeps FacebookUserCallback from replacing this picture with the Facebook
            // one.
            currentUser.put("customImage", true);
            currentUser.put("profilePicURL", file.getUrl());
            currentUser.saveInBackground();

            ImageLoader.getInstance().displayImage(file.getUrl(), owner.profilePicture);

            // Clean old image cache
            if (owner.hasProfilePic) {
                MemoryCacheUtils.removeFromCache(previousPicture, ImageLoader.getInstance().getMemoryCache());
                DiskCacheUtils.removeFromCache(previousPicture, ImageLoader.getInstance().getDiskCache());
            }
        }
    }
}
