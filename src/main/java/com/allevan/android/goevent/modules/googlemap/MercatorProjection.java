/*
 * Turns a latitude and longitude into tile indices on a 256-pixel Web Mercator grid. It computes
 * zoom-0 world pixels around a (128,128) origin, scales them by 2^zoom, then divides by 256 and
 * floors.
 */
package com.allevan.android.goevent.modules.googlemap;

import com.google.android.gms.maps.model.LatLng;

final class MercatorProjection {
    private Point origin;
    private double pixelsPerLonDegree;
    private double pixelsPerLonRadian;

    public MercatorProjection() {
        this.origin = new Point(128.0d, 128.0d);
        // These scales come from 256 pixels per 360 degrees of longitude and 256 pixels per 2π
        // radians.
        this.pixelsPerLonDegree = 0.7111111111111111d;
        this.pixelsPerLonRadian = 40.74366543152521d;
    }

    // Returns the coordinates of the 256px tile holding the given position at the given zoom level
    public final Point project(LatLng latLng, int zoom) {
        Point point = new Point(0.0d, 0.0d);
        Point originPoint = this.origin;
        point.x = originPoint.x + (latLng.longitude * this.pixelsPerLonDegree);
        double latitudeRadians = latLng.latitude * 0.017453292519943295d;
        // Clamping sin(lat) just inside ±1 keeps the logarithm finite at the poles.
        Double maxSin = Double.valueOf(0.9999d);
        Double minSin = Double.valueOf(-0.9999d);
        double sin = Math.sin(latitudeRadians);
        if (minSin != null) {
            sin = Math.max(sin, minSin.doubleValue());
        }
        if (maxSin != null) {
            sin = Math.min(sin, maxSin.doubleValue());
        }
        point.y = originPoint.y + ((0.5d * Math.log((1.0d + sin) / (1.0d - sin))) * (-this.pixelsPerLonRadian));
        int scale = 1 << zoom;
        Point scaled = new Point(point.x * scale, point.y * scale);
        // At zoom 0 every point floors to (0,0). At zoom 1, longitude 0 gives x = 128 × 2 / 256 =
        // 1, and latitude 0 gives y = 1 the same way.
        return new Point(Math.floor(scaled.x / 256.0d), Math.floor(scaled.y / 256.0d));
    }
}
