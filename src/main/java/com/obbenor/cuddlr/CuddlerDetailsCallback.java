/*
 * Fills the prospective-cuddle screen with the other user's details, which a cloud function
 * returns as a map. These are an optional picture, a description, gender, a last-active text, the
 * distance in the activity's chosen unit, and rating scores. done only casts the result and passes
 * it on, and nothing on screen changes when an error is reported.
 */
package com.obbenor.cuddlr;

import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.getspoonr.spoonr.R;
import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.HashMap;

class CuddlerDetailsCallback implements FunctionCallback<Object> {
    final ProspectiveCuddleActivity activity;

    CuddlerDetailsCallback(final ProspectiveCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object returnValue, final ParseException e) {
        // The result must be a HashMap or null; any other type makes this cast throw a
        // ClassCastException.
        this.onDetailsLoaded((HashMap) returnValue, e);
    }

    public void onDetailsLoaded(final HashMap returnValue,
                                       final ParseException e) {
        if (e == null) {
            // Set the profile picture
            if (returnValue.containsKey("profilePicURL")) {
                // User has a profile pic
                final ImageView webImageView = (ImageView) this.activity.findViewById(R.id.prospective_userWebPicture);
                ImageLoader.getInstance().displayImage((String) returnValue.get("profilePicURL"), webImageView);
            }

            final TextView descriptionTextView = (TextView) this.activity.findViewById(R.id.request_description);
            descriptionTextView.setText(CuddlrUtils.getSelfDescription(returnValue));

            final TextView genderTextView = (TextView) this.activity.findViewById(R.id.request_gender);
            genderTextView.setText(CuddlrUtils.getGenderDescription(returnValue));

            final TextView lastActiveTextView = (TextView) this.activity.findViewById(R.id.user_last_active);
            lastActiveTextView.setText(CuddlrUtils.checkLastActive(returnValue));

            final Double distance = CuddlrUtils.distanceToLocation(returnValue);
            final TextView distanceTextView = (TextView) this.activity.findViewById(R.id.user_distance);
            // useMiles on the activity chooses the unit that formatDistance applies.
            distanceTextView.setText(CuddlrUtils.formatDistance(distance, this.activity.useMiles));

            // The counts arrive as some Number type, so they are read through intValue, and a
            // missing key counts as 0. For example, positives 7 with no negatives key gives
            // showScores(7, 0).
            final int positives = returnValue.containsKey("positives")
                    ? ((Number) returnValue.get("positives")).intValue() : 0;
            final int negatives = returnValue.containsKey("negatives")
                    ? ((Number) returnValue.get("negatives")).intValue() : 0;
            this.activity.showScores(positives, negatives);
        }
    }
}
