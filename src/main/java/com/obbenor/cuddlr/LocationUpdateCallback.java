/*
 * Feeds location results into AvailableCuddlesFragment: a failure shows the no-location state, and
 * a result loads nearby cuddlers.
 */
package com.obbenor.cuddlr;

import android.app.Activity;
import android.location.Location;

// location callback for continuing
class LocationUpdateCallback extends LocationCallback {
    final AvailableCuddlesFragment fragment;

    LocationUpdateCallback(AvailableCuddlesFragment frag) { fragment = frag; }

    @Override
    public void onFailure() {
        fragment.showNoLocation();
    }

    @Override
    public void onLocation(Location location) {
        Activity activity = fragment.getActivity();
        // A null fix falls back to CuddlrUtils.getCurrentUserLocation.
        if (location == null) {
            location = CuddlrUtils.getCurrentUserLocation();
        }

        // Skips loading once the fragment is detached, because getActivity then returns null.
        if (activity != null) {
            fragment.loadCuddlersAt(location);
        }
    }
}
