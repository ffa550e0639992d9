/*
 * A BitmapDrawable subtype with no behaviour of its own; DrawableResources builds it from bitmaps
 * decoded out of the app's drawable resources.
 */
package com.allevan.android.goevent.gcframework.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A themed image of the app's resources.
 */
public class ResourceDrawable extends BitmapDrawable {

	public ResourceDrawable(Resources resources, Bitmap bitmap) {
		super(resources, bitmap);
	}
}
