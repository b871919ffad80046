/*
 * Delivers a location or a failure to the callback passed to start. It first uses the newest
 * last-known fix among the enabled providers. Only when none exists does it ask each enabled
 * provider for updates on the main looper and post this object as a 30-second timeout. Whichever
 * comes first, a new fix or the timeout, calls stop, which removes both the pending timeout and
 * the update registration.
 */
package com.obbenor.cuddlr;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Finds the device's location with Android's LocationManager: the newest known fix,
 * else the first new one, else a failure when no provider is on or none answers in time.
 */
class LocationFinder implements LocationListener, Runnable {
    static final long TIMEOUT_MS = 30000;

    private LocationManager manager;
    private LocationCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    void start(Context context, LocationCallback callback) {
        // Cancels any earlier search, so a restart cannot leave an old timeout or listener firing
        // into the new callback.
        stop();
        this.callback = callback;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getProviders(true);
        Location best = null;
        for (String provider : providers) {
            Location location = manager.getLastKnownLocation(provider);
            // Picks by fix time alone, whatever the accuracy. For example, a GPS fix at time 1000
            // and a network fix at 2000 yield the network fix.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            callback.onLocation(best);
        } else if (providers.isEmpty()) {
            callback.onFailure();
        } else {
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
            handler.postDelayed(this, TIMEOUT_MS);
        }
    }

    void stop() {
        handler.removeCallbacks(this);
        // manager is null until the first start, so calling stop before that is harmless.
        if (manager != null) {
            manager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        stop();
        callback.onLocation(location);
    }

    // No fix in time
    @Override
    public void run() {
        stop();
        callback.onFailure();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
