/* Stand-in for Google Maps (com.google.android.gms.maps): a plain in-memory map that keeps its markers, overlays and camera and draws no map. */
package com.google.android.gms.maps;

/**
 * Flags are only stored; no controls are drawn.
 */
public final class UiSettings {

	boolean zoomControlsEnabled = true;
	boolean myLocationButtonEnabled = true;
	boolean compassEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
