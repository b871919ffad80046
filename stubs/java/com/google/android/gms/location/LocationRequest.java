// Stand-in for Google Play services' LocationRequest: keeps the values the app sets.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority = 102;
    long interval = 3600000L;
    long fastestInterval = 600000L;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    // ms
    public LocationRequest setInterval(long interval) {
        // This stub accepts any value, while the real setter rejects a negative interval.
        this.interval = interval;
        return this;
    }

    // ms
    public LocationRequest setFastestInterval(long fastestInterval) {
        this.fastestInterval = fastestInterval;
        return this;
    }
}
