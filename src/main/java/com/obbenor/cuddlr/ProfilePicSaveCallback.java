package com.obbenor.cuddlr;

import com.nostra13.universalimageloader.core.ImageLoader;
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
            final String previousPicture = currentUser.getString("profilePicURL");

            currentUser.put("customImage", true);
            currentUser.put("profilePicURL", file.getUrl().toString());
            currentUser.saveInBackground();

            ImageLoader.getInstance().displayImage(file.getUrl().toString(), owner.profilePicture);

            // Clean old image cache
            if (owner.hasProfilePic) {
                com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(previousPicture, ImageLoader.getInstance().getMemoryCache());
                com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(previousPicture, ImageLoader.getInstance().getDiskCache());
            }
        }
    }
}
