/*
 * Handles a Facebook profile lookup for the profile screen, together with a location captured
 * beforehand. With no location it only stops progress and shows the no-location error. With a
 * location but no user, it stores the location on the current Parse user and refreshes the
 * profile. With both, it copies the Facebook identity, names, picture, email and activity flags
 * into the Parse user, may rename the user, saves in the background, refreshes the views,
 * subscribes to push and redraws the menu.
 */
package com.obbenor.cuddlr;

import android.location.Location;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import java.util.Date;

class FacebookUserCallback implements Request.GraphUserCallback {
    /**
     * May be null, and onCompleted handles that case first.
     */
    final Location location;
    final ProfileFragment owner;

    FacebookUserCallback(final ProfileFragment owner, final Location location) {
        this.owner = owner;
        this.location = location;
    }

    @Override
    public void onCompleted(final GraphUser user, final Response response) {
        if ((user == null) || (this.location == null)) {
            if (this.location == null) {
                // All UI work is skipped while the fragment is detached, because getActivity() is
                // then null.
                if (this.owner.getActivity() != null) {
                    this.owner.getActivity().setProgressBarIndeterminateVisibility(false);
                    this.owner.dismissProgress();
                    this.owner.showNoLocationError();
                }
            } else {
                if (this.owner.getActivity() != null) {
                    this.owner.getActivity().setProgressBarIndeterminateVisibility(false);
                    this.owner.dismissProgress();
                    // Without a Facebook user only the location is written, and the profile fields
                    // keep their current values.
                    final ParseUser currentUser = ParseUser.getCurrentUser();
                    final ParseGeoPoint geoPoint = new ParseGeoPoint(this.location.getLatitude(), this.location.getLongitude());

                    this.owner.dismissProgress();
                    currentUser.put("location", geoPoint);
                    // The save is not awaited, so updateProfileViews below runs before it
                    // completes.
                    currentUser.saveInBackground();

                    this.owner.updateProfileViews();

                    // Subscribe the user to push notifications
                    this.owner.subscribePush(currentUser);

                    if (this.owner.getActivity() != null) {
                        this.owner.getActivity().invalidateOptionsMenu();
                    }
                }
            }
            return;
        }

        // We have a user and a location
        final ParseGeoPoint geoPoint = new ParseGeoPoint(this.location.getLatitude(), this.location.getLongitude());
        final ParseUser parseUser = ParseUser.getCurrentUser();

        boolean renamedUser = false;

        // A user that has never been saved gets a username built from the Facebook id (id 123
        // gives fb123), and synch is set.
        if (parseUser.isNew()) {
            parseUser.put("username", "fb" + user.getProperty("id"));
            parseUser.put("synch", true);
        } else {
            // An existing user whose username does not start with a letter is renamed to the fb
            // form, and renameCloudUser receives the new and old names. renamedUser then triggers
            // showSynchCompleted at the end.
            if (!Character.isLetter(parseUser.get("username").toString().charAt(0))) {
                // Change the username
                final String oldName = parseUser.get("username").toString();
                final String newName = "fb" + user.getProperty("id");
                parseUser.put("username", newName);

                this.owner.renameCloudUser(newName, oldName);
                renamedUser = true;
            }
        }

        // When customName is true the stored first name is kept. Otherwise the Facebook first name
        // replaces it, or Unknown if that name is empty.
        if (!parseUser.getBoolean("customName")) {
            parseUser.put("first_name", user.getFirstName().length() > 0 ? user.getFirstName() : "Unknown");
        }

        parseUser.put("name", user.getName().length() > 0 ? user.getName() : "Unknown");
        parseUser.put("location", geoPoint);
        parseUser.put("last_name", user.getLastName().length() > 0 ? user.getLastName() : "Unknown");

        // ProfilePicSaveCallback sets customImage after an upload, so an uploaded picture is not
        // replaced by the Facebook one.
        if (!parseUser.getBoolean("customImage")) {
            parseUser.put("profilePicURL", CuddlrUtils.facebookPictureUrl(user.getId()));
        }

        // Email is only written when Facebook returned one, so an earlier value survives
        // otherwise.
        if (user.getProperty("email") != null) {
            parseUser.put("email", user.getProperty("email").toString());
        }

        // User has logged in properly, not deleted or logged out
        parseUser.put("lastActive", new Date());
        parseUser.put("userLoggedOut", false);
        parseUser.put("deleted", false);

        parseUser.saveInBackground();

        this.owner.updateProfileViews();

        // Subscribe the user to push notifications
        this.owner.subscribePush(parseUser);

        if (this.owner.getActivity() != null) {
            this.owner.getActivity().invalidateOptionsMenu();
        }

        // Shown only after a rename made during this call.
        if (renamedUser) {
            this.owner.showSynchCompleted();
        }
    }
}
