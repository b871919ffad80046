// Stand-in for Google Play services' LocationRequest, under the ProGuard method names the app calls.
package com.google.android.gms.location;

public final class LocationRequest {
    int priority = 102;
    long interval = 3600000L;
    long fastestInterval = 600000L;

    private LocationRequest() {
    }

    // create
    public static LocationRequest a() {
        return new LocationRequest();
    }

    // setPriority
    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }

    // setInterval (ms)
    public LocationRequest a(long interval) {
        this.interval = interval;
        return this;
    }

    // setFastestInterval (ms)
    public LocationRequest b(long fastestInterval) {
        this.fastestInterval = fastestInterval;
        return this;
    }
}
