// Stand-in for Google Maps' GoogleMap: draws nothing, but keeps the markers and polylines it is given
// and where the camera was moved, in public fields a test can read.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    public LatLng cameraTarget;
    public float cameraZoom;
    private final UiSettings uiSettings = new UiSettings();

    GoogleMap() {
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
