// Stand-in for Google Maps' GoogleMap (ProGuard name c): draws nothing, but keeps the markers and
// polylines it is given and where the camera was moved, in public fields a test can read.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class c {
    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    public LatLng cameraTarget;
    public float cameraZoom;
    private final UiSettings uiSettings = new UiSettings();

    c() {
    }

    // addMarker
    public void a(MarkerOptions options) {
        markers.add(options);
    }

    // addPolyline
    public void a(PolylineOptions options) {
        polylines.add(options);
    }

    // moveCamera
    public void a(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    // clear
    public void b() {
        markers.clear();
        polylines.clear();
    }

    // getUiSettings
    public UiSettings c() {
        return uiSettings;
    }
}
