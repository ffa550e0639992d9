/*
 * Holds the three row views that TagPickerAdapter caches for each list row. It also carries two
 * static map helpers: one moves a coordinate by a distance and bearing on a sphere, the other
 * animates a marker to a new position.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public final class TagItemViewHolder {
    public TextView label;
    public View colorView;
    public ImageView imageView;

    /**
     * distance is in metres and angle is a bearing in degrees clockwise from north, on a sphere of
     * radius 6371009 m. A bearing of 0 keeps the longitude and adds distance / 6371009 radians of
     * latitude, so about 111195 m moves one degree north.
     */
    public static LatLng offsetLatLng(final LatLng latLng, final double distance, final double angle) {
        // Angular distance covered on earth's surface
        final double angdist = distance / 6371009;

        // 1. Calculate new lat and lon in radians
        // new_latitude = asin(sin(latitude) cos(angular_distance)
        // + cos(latitude) sin(angular_distance) cos(angle))
        // new_longitude = longitude + atan2(sin(angle) sin(angular_distance)
        // cos(latitude),
        // cos(angular_distance) - sin(latitude) sin(new_latitude))
        final double anglerad = Math.toRadians(angle);
        final double latrad = Math.toRadians(latLng.latitude);
        final double lonrad = Math.toRadians(latLng.longitude);
        final double sincos = (Math.sin(latrad) * Math.cos(angdist)) + (Math.cos(latrad) * Math.sin(angdist)
                * Math.cos(anglerad));

        final double newlat = Math.asin(sincos);
        // sincos is used in place of sin(newlat), since sin(asin(x)) equals x.
        final double newlon = lonrad
                + Math.atan2(
                        ((Math.sin(anglerad)) * (Math.sin(angdist)) * (Math.cos(latrad))), (Math.cos(angdist))
                - (Math.sin(latrad)) * sincos);

        return new LatLng(Math.toDegrees(newlat), Math.toDegrees(newlon));
    }

    public static void animateMarker(final Marker marker, final LatLng latLng, final MapConstants constants) {
        final LatLngEvaluator evaluator = new LatLngEvaluator(constants);
        // Given one target value, the animator starts from the marker's current position, read
        // through the getPosition and setPosition property. The evaluator supplies the points in
        // between.
        final ObjectAnimator pinAnimator = ObjectAnimator.ofObject(marker, Property.of(Marker.class, LatLng.class,
                "position"), evaluator, latLng);

        pinAnimator.setDuration(1200);
        pinAnimator.start();

    }

    TagItemViewHolder() {
    }
}
