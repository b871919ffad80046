package com.obbenor.cuddlr;

import android.location.Location;

/**
 * Receives the result of a LocationFinder.
 */
abstract class LocationCallback {
    public abstract void onLocation(Location location);

    public abstract void onFailure();
}
