/*
 * A GradientDrawable set up once in the constructor as a white rectangle with rounded corners;
 * nothing changes it afterwards.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * A white rectangle with rounded corners of the given radius in pixels; a colour filter tints it.
 */
public class RoundedBackgroundDrawable extends GradientDrawable {

	public RoundedBackgroundDrawable(Context context, float radius) {
		setShape(RECTANGLE);
		setColor(Color.WHITE);
		// One radius is applied to all four corners.
		setCornerRadius(radius);
	}
}
