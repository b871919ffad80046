// Stand-in for Google Maps' BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_AZURE = 210.0F;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        // Needs no maps initialization here.
        return new BitmapDescriptor(hue);
    }
}
