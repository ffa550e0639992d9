/*
 * Fills any bounds by repeating the bitmap on both axes instead of stretching it.
 */
package com.allevan.android.goevent.goframework.widget;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * A drawable that repeats its bitmap in both directions.
 */
public class TiledBitmapDrawable extends BitmapDrawable {

	/**
	 * The BitmapDrawable constructor that takes only a Bitmap is deprecated.
	 */
	@SuppressWarnings("deprecation")
	public TiledBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
		setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	}
}
