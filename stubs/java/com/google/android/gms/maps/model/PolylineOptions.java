// Stand-in for Google Maps' PolylineOptions; the values are public so
// a test can read the lines a map was given.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    public final List<LatLng> points = new ArrayList<LatLng>();
    public float width = 10.0F;
    public int color = 0xff000000;

    public PolylineOptions() {
    }

    public PolylineOptions addAll(Iterable<LatLng> newPoints) {
        for (LatLng point : newPoints) {
            points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
