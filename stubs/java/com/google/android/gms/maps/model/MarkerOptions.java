// Stand-in for Google Maps' MarkerOptions, under the ProGuard method names the app calls; the values
// are public so a test can read the markers a map was given.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public LatLng position;
    public String title;
    public BitmapDescriptor icon;

    public MarkerOptions() {
    }

    // position
    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    // title
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    // icon
    public MarkerOptions a(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
