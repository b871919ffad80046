/*
 * Fills RequestCuddleActivity's profile panel from the user map returned by a cloud function:
 * description, gender, distance, last-active text and karma. It then reveals the panel and the
 * request button. On error nothing is touched, so the panel and the button keep their earlier
 * visibility.
 */
package com.obbenor.cuddlr;

import android.view.View;
import android.widget.TextView;

import com.getspoonr.spoonr.R;
import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.HashMap;

class CuddleDetailsCallback implements FunctionCallback<Object> {
    final RequestCuddleActivity activity;

    CuddleDetailsCallback(RequestCuddleActivity act) {
        activity = act;
    }

    public void showDetails(HashMap user, ParseException e) {
        if (e == null) {
            TextView descView = (TextView)activity.findViewById(R.id.request_description);
            String description = CuddlrUtils.getSelfDescription(user);
            // A non-empty description is wrapped in two single quotes on each side, so hello shows
            // as ''hello''. An empty description hides the view.
            if (description.length() > 0) {
                descView.setText("''" + description + "''");
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
            }

            TextView genderView = (TextView)activity.findViewById(R.id.request_gender);
            genderView.setText(CuddlrUtils.getGenderDescription(user));

            TextView distView = (TextView)activity.findViewById(R.id.user_distance);
            distView.setText(CuddlrUtils.getDistanceText(user));

            TextView lastActive = (TextView)activity.findViewById(R.id.user_last_active);
            lastActive.setText(CuddlrUtils.checkLastActive(user));

            // distance
            Double distance = CuddlrUtils.distanceToLocation(user);
            // Writes user_distance a second time, so the text that stays is the distance formatted
            // according to useMiles.
            TextView userDistance = (TextView)activity.findViewById(R.id.user_distance);
            userDistance.setText(CuddlrUtils.formatDistance(distance, activity.useMiles));

            int positiveScore = 0;
            int negativeScore = 0;
            // A missing score counts as 0. A present value is parsed from its string, so "7" gives
            // 7, while non-numeric text throws NumberFormatException.
            if (user.containsKey("positives")) {
                positiveScore = Integer.parseInt(user.get("positives").toString());
            }
            if (user.containsKey("negatives")) {
                negativeScore = Integer.parseInt(user.get("negatives").toString());
            }
            activity.showKarma(positiveScore, negativeScore);
            activity.prospectiveLayout.setVisibility(View.VISIBLE);
            activity.requestButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void done(final Object result, ParseException e) {
        final HashMap user = (HashMap)result;
        showDetails(user, e);
    }
}
