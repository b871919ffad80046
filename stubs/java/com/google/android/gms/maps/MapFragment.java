// Stand-in for Google Maps' MapFragment: a plain View on screen, and a GoogleMap that keeps
// what it is given. Usable from a layout <fragment class="com.google.android.gms.maps.MapFragment">.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public GoogleMap getMap() {
        return map;
    }
}
