/* Stand-in for Google Maps (com.google.android.gms.maps): a plain in-memory map that keeps its markers, overlays and camera and draws no map. */
package com.google.android.gms.maps.model;

/** A tile image: its size in pixels and its encoded (PNG or JPEG) bytes. */
public final class Tile {

	public final int width;

	public final int height;

	public final byte[] data;

	public Tile(int width, int height, byte[] data) {
		this.width = width;
		this.height = height;
		this.data = data;
	}
}
