/* Stand-in for Google Maps (com.google.android.gms.maps): a plain in-memory map that keeps its markers, overlays and camera and draws no map. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image: a bitmap or a drawable resource id. */
public final class BitmapDescriptor {

	final Bitmap bitmap;

	final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}
}
