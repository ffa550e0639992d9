/*
 * Interpolates each coordinate of two LatLng values linearly for property animators. A fraction of
 * 0 gives start, 1 gives end, and 0.5 gives the midpoint of latitude and longitude separately.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.animation.TypeEvaluator;

import com.google.android.gms.maps.model.LatLng;

final class LatLngEvaluator implements TypeEvaluator<LatLng> {
    LatLngEvaluator(MapConstants mapConstants) {
    }

    @Override
    public final LatLng evaluate(float fraction, LatLng start, LatLng end) {
        return new LatLng(start.latitude + ((end.latitude - start.latitude) * fraction), start.longitude + ((end.longitude - start.longitude) * fraction));
    }
}
