package com.obbenor.cuddlr;

import android.location.Location;

import com.parse.ParseGeoPoint;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import java.util.Date;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Handler for verifying user credentials and obtaining their profile information
 */
class TwitterVerifyRequest extends HttpRequestTask {
    final ProfileFragment fragment;
    final Location location;

    TwitterVerifyRequest(ProfileFragment fragment, Location location) {
        this.fragment = fragment;
        this.location = location;
    }

    @Override
    public HttpUriRequest createRequest() {
        // Create a request to obtain profile info
        HttpGet verify = new HttpGet(
                "https://api.twitter.com/1.1/account/verify_credentials.json");
        ParseTwitterUtils.getTwitter().signRequest(verify);
        return verify;
    }

    @Override
    public void handleResult(String result) {
        // Handles the twitter response
        try {
            JSONObject profile = new JSONObject(result);
            // Make sure we actually have a location
            if (profile.has("screen_name") && profile.has("profile_image_url") && this.location != null) {

            
                // Default display name to screen name
                String displayName;
                if (profile.has("name") && profile.getString("name").length() > 0)
                    displayName = profile.getString("name").trim();
                else if (profile.has("screen_name"))
                    displayName = profile.getString("screen_name").trim();
                else
                    displayName = "Unknown";
                
                String userName = profile.getString("screen_name");

                // Do the very rare, userName cannot start with a number workaround
                userName = userName.trim();
                Boolean requiresSync = false;
                if (!Character.isLetter(userName.charAt(0))) {
                    userName = "tw" + userName;
                }
                
                ParseGeoPoint location = 
                    new ParseGeoPoint(this.location.getLatitude(), 
                                this.location.getLongitude());

                ParseUser user = ParseUser.getCurrentUser();
                if (user.isNew()) {
                    // NEW USERS
                    // Social media was first network to log in with,
                    // need to assign the user's [first time] username
                    // and set their synch property to true
                    requiresSync = false;
                    user.put("username", userName);
                    user.put("synch", true);
                }
                else if (!Character.isLetter(user.get("username").toString().charAt(0))) {
                    // workaround for users with a username starting with a number
                    requiresSync = true;
                    String oldUserName = user.get("username").toString();
                    user.put("username", userName);
                    this.fragment.renameCloudUser(userName, oldUserName);                    
                }

                
                if (!(user.getBoolean("customName")))
                    user.put("first_name", displayName);

                // Other properties
                user.put("twitterUserName", profile.getString("screen_name"));
                user.put("name", displayName);
                user.put("location", location);

                if (!user.getBoolean("customImage")) {
                    // no need to override a custom profile pic
                    String imgPath = profile.getString("profile_image_url");
                
                    // Links are set using the smaller profile pic link,
                    // so we get the large version
                    if (imgPath.contains("_normal.")) {
                        // drop the size suffix to get the original image
                        imgPath = imgPath.replace("_normal.", ".");
                    }
                       
                    user.put("profilePicURL", imgPath);

                }

                if (profile.has("description")) {
                    // Twitter profile description
                    user.put("profileDescription", profile.getString("description"));
                }
                // Record when the user was last active
                user.put("lastActive", new Date());
                // Mark them as not deleted
                user.put("deleted", false);
                // Make sure they are not marked as logged out
                user.put("userLoggedOut", false);
                user.saveInBackground();

                // update the UI
                this.fragment.updateProfileViews();

                // Subscribe to push notifications
                this.fragment.subscribePush(user);
                if (this.fragment.getActivity() != null) {
                    this.fragment.getActivity()
                                .invalidateOptionsMenu();
                }

                if (requiresSync)
                    this.fragment.showSynchCompleted();
            } 
            else {
                // Make sure we have a location before saving
                if (this.location == null) {
                    if (this.fragment.getActivity() != null) {
                        this.fragment.getActivity()
                            .setProgressBarIndeterminateVisibility(false);
                        fragment.dismissProgress();
                        // Unable to determine location..don't log the user in, since
                        // their preferences won't be saved.
                        this.fragment.showNoLocationError();
                    }
                } else {
                    if (this.fragment.getActivity() != null) {
                        this.fragment.getActivity()
                                .setProgressBarIndeterminateVisibility(false);
                        fragment.dismissProgress();

                        ParseUser user = ParseUser.getCurrentUser();
                        ParseGeoPoint point = 
                            new ParseGeoPoint(this.location.getLatitude(), this.location.getLongitude());

                        user.put("location", point);
                        user.saveInBackground();                    
                        this.fragment.updateProfileViews();
                        this.fragment.subscribePush(user);
                        if (this.fragment.getActivity() != null) {
                            this.fragment.getActivity()
                                        .invalidateOptionsMenu();
                        }                        
                    }
                }
                
            }
        } catch (JSONException e) {
            if (this.fragment.getActivity() != null) {
                this.fragment.getActivity()
                        .setProgressBarIndeterminateVisibility(false);
            }
            fragment.dismissProgress();
        }            
    }
   }
