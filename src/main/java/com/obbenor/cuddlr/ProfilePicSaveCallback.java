package com.obbenor.cuddlr;

import com.b.a.b.g_2;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;

class ProfilePicSaveCallback extends SaveCallback {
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

            g_2.a().a(file.getUrl().toString(), owner.profilePicture);

            // Clean old image cache
            if (owner.hasProfilePic) {
                com.b.a.c.g.a(previousPicture, g_2.a().b());
                com.b.a.c.a_2.a(previousPicture, g_2.a().c());
            }
        }
    }
}
