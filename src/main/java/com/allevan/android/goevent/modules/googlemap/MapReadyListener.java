/*
 * Runs once the Google map is available. It stores the map on the fragment, registers the fragment
 * for camera changes, and only then has the fragment configure the map.
 */
package com.allevan.android.goevent.modules.googlemap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

final class MapReadyListener implements OnMapReadyCallback {
    private GoEventMapFragment fragment;

    MapReadyListener(GoEventMapFragment goEventMapFragment) {
        this.fragment = goEventMapFragment;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        this.fragment.googleMap = googleMap;
        this.fragment.googleMap.setOnCameraChangeListener(this.fragment);
        this.fragment.configureMap();
    }
}
