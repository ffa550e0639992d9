/* Stand-in for Google Maps (com.google.android.gms.maps): a plain in-memory map that keeps its markers, overlays and camera and draws no map. */
package com.google.android.gms.maps.model;

public interface TileProvider {

	Tile getTile(int x, int y, int zoom);
}
