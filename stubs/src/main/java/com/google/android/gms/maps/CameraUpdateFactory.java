/* Stand-in for Google Maps (com.google.android.gms.maps): a plain in-memory map that keeps its markers, overlays and camera and draws no map. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	static final float MIN_ZOOM = 2f;
	static final float MAX_ZOOM = 21f;

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return position;
			}
		};
	}

	public static CameraUpdate newLatLng(final LatLng target) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(target, current.zoom);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return newCameraPosition(new CameraPosition(target, zoom));
	}

	/**
	 * The zoom is kept as given, not clamped to the map's range as Google Maps clamps it.
	 */
	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(current.target, zoom);
			}
		};
	}

	/**
	 * Centres the bounds and takes the largest zoom at which they fit the map, less padding on each
	 * side, in a Mercator world 256 px wide at zoom 0.
	 */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360d;
				double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
				// With no map size yet, this still gives a position (mostly the minimum zoom),
				// where Google Maps throws IllegalStateException.
				double zoom = Math.min(zoomFor(width - 2 * padding, lngFraction), zoomFor(height - 2 * padding, latFraction));
				zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
				return new CameraPosition(bounds.getCenter(), (float) zoom);
			}
		};
	}

	private static double zoomFor(int pixels, double fraction) {
		return fraction <= 0 ? MAX_ZOOM : Math.log(Math.max(pixels, 1) / 256d / fraction) / Math.log(2);
	}

	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 * Math.log((1 + sin) / (1 - sin));
	}
}
