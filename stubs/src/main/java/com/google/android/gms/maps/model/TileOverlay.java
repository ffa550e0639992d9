/* Stand-in for Google Maps (com.google.android.gms.maps): a plain in-memory map that keeps its markers, overlays and camera and draws no map. */
package com.google.android.gms.maps.model;

/** An overlay of the provider's tiles at a z-index. */
public final class TileOverlay {

	/**
	 * Never asked for tiles by this stub.
	 */
	public final TileProvider tileProvider;

	public final float zIndex;

	public TileOverlay(TileOverlayOptions options) {
		this.tileProvider = options.tileProvider;
		this.zIndex = options.zIndex;
	}

	/** The stand-in draws no tiles, so it holds none to drop. */
	public void clearTileCache() {
	}
}
