/* Stand-in for Google Maps (com.google.android.gms.maps): a plain in-memory map that keeps its markers, overlays and camera and draws no map. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move: gives the new position from the current one and the map's size in pixels. */
public abstract class CameraUpdate {

	abstract CameraPosition apply(CameraPosition current, int width, int height);
}
