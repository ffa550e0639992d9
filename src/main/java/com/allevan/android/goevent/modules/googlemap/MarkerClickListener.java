/*
 * Passes marker taps to the fragment's onMarkerClick and returns true, which tells Google Maps the
 * tap is consumed and suppresses its default marker behaviour.
 */
package com.allevan.android.goevent.modules.googlemap;

import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.Marker;

final class MarkerClickListener implements OnMarkerClickListener {
    private GoEventMapFragment fragment;

    MarkerClickListener(GoEventMapFragment goEventMapFragment) {
        this.fragment = goEventMapFragment;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        this.fragment.onMarkerClick(marker);
        return true;
    }
}
