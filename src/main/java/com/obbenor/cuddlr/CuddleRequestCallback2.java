/*
 * Handles the fetched cuddle request for TrackingActivity and stores it. If the request is still
 * live, it loads both profile pictures, writes help text naming the other party and loads the chat
 * with that party. An expired request, or a failed fetch, leads to a dialog whose listener
 * finishes the activity.
 */
package com.obbenor.cuddlr;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class CuddleRequestCallback2 implements GetCallback<ParseObject> {
    final TrackingActivity activity;

    CuddleRequestCallback2(TrackingActivity act) {
        activity = act;
    }

    @Override
    public void done(ParseObject cuddle, ParseException e) {
        if (e == null) {
            // Every successful fetch resets cuddleCompleted to false, whatever its earlier value.
            activity.cuddleCompleted = false;
            activity.cuddleRequest = cuddle;
            if (!CuddlrUtils.isExpired(activity.cuddleRequest)) {
                // setup image URLs
                if (activity.cuddleRequest.has("creatorProfilePicURL")) {
                    ImageLoader.getInstance().displayImage(activity.cuddleRequest.getString("creatorProfilePicURL"),
                            activity.arrivedCreatorImage);
                }

                if (activity.cuddleRequest.has("recipientProfilePicURL")) {
                    ImageLoader.getInstance().displayImage(activity.cuddleRequest.getString("recipientProfilePicURL"),
                            activity.arrivedRecipientImage);
                }

                String displayName = "";
                // When the current user is the recipient, the other party is the creator, so the
                // creator's fields are used; otherwise the recipient's fields are used.
                if (CuddlrUtils.isRecipientCurrentUser(activity.cuddleRequest)) {
                    displayName = activity.cuddleRequest.getString("creator_name");
                } else {
                    displayName = activity.cuddleRequest.getString("recipient_name");
                }

                String helpText = "When you are ready, share your location with " + displayName + " by taping the location button.\n\nTo chat with " + displayName + ", tap the chat bubble.";
                activity.cuddleHintView.setText(helpText);
                // Applies the same rule to choose whose username loadChats receives.
                activity.loadChats(CuddlrUtils.isRecipientCurrentUser(activity.cuddleRequest) ? activity.cuddleRequest.getString("creator") : activity.cuddleRequest.getString("recipient"));
            } else {
                CuddlrUtils.showDialog(activity,"Information", "Sorry this cuddle request has expired",new ExpiredDialogListener(this));
            }
            // Runs for both expired and live requests, but not when the fetch failed.
            activity.setupActionBar();
        } else {
            CuddlrUtils.showDialog(activity,"Information", "Unable to retrieve your cuddle request",new LoadErrorDialogListener2(this));
        }
    }
}
