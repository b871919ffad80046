/*
 * Requests nearby cuddlers for a fragment from a given location. It reads the search preferences
 * and calls the "getCuddles40" cloud function in the background, with CuddlerListCallback
 * receiving the result, then saves the same point as the logged-in user's "location". A null
 * location shows the no-location state instead, and a fragment detached from its activity makes
 * the run do nothing.
 */
package com.obbenor.cuddlr;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.getspoonr.spoonr.R;
import com.parse.ParseCloud;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

class FetchCuddlesRunnable implements Runnable {
    final AvailableCuddlesFragment fragment;
    final Location location;

    FetchCuddlesRunnable(AvailableCuddlesFragment fragment, Location location) {
        this.fragment = fragment;
        this.location = location;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null) {
            // The fragment has left its activity: there is no screen to show the cuddlers on
            return;
        }
        if (location != null) {
            fragment.getActivity().setProgressBarIndeterminateVisibility(Boolean.TRUE);

            Map<String, Object> params = new HashMap<String, Object>();
            SharedPreferences sharedPref = fragment.getActivity().getSharedPreferences(fragment.getString(R.string.preference_file_cuddlr), Context.MODE_PRIVATE);
            // When a preference is unset, the defaults are radius 20, unit 0 and sort 1.
            Integer radius = sharedPref.getInt(fragment.getString(R.string.preference_search_radius), 20);
            Integer unitInt = sharedPref.getInt(fragment.getString(R.string.preference_search_mikm), 0);
            Integer sortInt = sharedPref.getInt(fragment.getString(R.string.preference_search_distance), 1);

            // The stored radius is multiplied by 1000 before sending, so the default 20 goes out
            // as 20000.
            params.put("radius", radius * 1000);
            params.put("km", unitInt);

            // Sort preference 1 (the default) sends bydate 0; any other value sends bydate 1.
            if (sortInt == 1) {
                params.put("bydate", 0);
            } else {
                params.put("bydate", 1);
            }

            ParseGeoPoint point = new ParseGeoPoint(location.getLatitude(), location.getLongitude());

            params.put("location", point);

            if (ParseUser.getCurrentUser() != null) {
                // The "f" flag is sent only when the user has a "cuddleTypes" field; otherwise the
                // key is absent.
                if (ParseUser.getCurrentUser().has("cuddleTypes")) {
                    params.put("f", 1);
                }
            }

            ParseCloud.callFunctionInBackground("getCuddles40", params, new CuddlerListCallback(this));

            // The location is saved in the background, independently of the cloud call's result.
            if (ParseUser.getCurrentUser() != null) {
                ParseUser currentUser = ParseUser.getCurrentUser();
                currentUser.put("location", point);
                currentUser.saveInBackground();
            }
        } else {
            fragment.showNoLocation();
        }
    }
}
