package com.allevan.android.goevent.modules.googlemap;

import android.animation.TypeEvaluator;

import com.google.android.gms.maps.model.LatLng;

/**
 * Animates a LatLng by moving latitude and longitude on their own.
 */
final class LatLngEvaluator implements TypeEvaluator {
    LatLngEvaluator(MapConstants mapConstants) {
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        LatLng latLng = (LatLng) startValue;
        LatLng latLng2 = (LatLng) endValue;
        // Example: fraction 0.5 from (0,0) to (10,20) gives (5,10).
        return new LatLng(latLng.latitude + ((latLng2.latitude - latLng.latitude) * ((double) fraction)), latLng.longitude + ((latLng2.longitude - latLng.longitude) * ((double) fraction)));
    }
}
