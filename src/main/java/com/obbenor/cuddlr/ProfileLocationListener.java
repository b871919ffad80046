/*
 * Takes the result of a location request and passes it to the fragment. A missing fix falls back
 * to CuddlrUtils.getCurrentUserLocation(). The fragment's pendingSync flag then picks between a
 * social-network sync and a plain location save.
 */
package com.obbenor.cuddlr;

import android.location.Location;

/**
 *
 * Contains logic for syncing with social network APIs
 *
 */
class ProfileLocationListener extends LocationCallback {
    final ProfileFragment fragment;

    ProfileLocationListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocation(Location location) {
        if (location == null) {
            location = CuddlrUtils.getCurrentUserLocation();
        }
        if (this.fragment.pendingSync) {
            this.fragment.syncWithLocation(location);
        } else {
            this.fragment.saveUserLocation(location);
        }
    }

    @Override
    public void onFailure() {
        // A failure takes the same fallback path as a null fix.
        this.onLocation(null);
    }
}
