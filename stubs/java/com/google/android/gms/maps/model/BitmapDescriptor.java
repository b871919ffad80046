// Stand-in for Google Maps' BitmapDescriptor: a default marker of the given hue (made by BitmapDescriptorFactory).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
