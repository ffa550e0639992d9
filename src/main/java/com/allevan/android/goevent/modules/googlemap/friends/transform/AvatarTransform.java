/*
 * A Picasso transformation: takes the largest centred square of the source and paints it through a
 * clamped shader as a filled circle on a new transparent ARGB_8888 bitmap, then recycles the
 * inputs.
 */
package com.allevan.android.goevent.modules.googlemap.friends.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops an avatar to a centred circle.
 */
public final class AvatarTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		// The offsets centre the square: a 300x200 source gives size 200 and a crop at x 50, y 0.
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// createBitmap can return the source itself when the crop covers the whole image, so only
		// a distinct copy is recycled here; the source is recycled anyway, as Picasso expects when
		// a new bitmap is returned.
		if (square != source)
			square.recycle();
		source.recycle();
		return out;
	}

	@Override
	public String key() {
		// The cache key is constant because the output depends only on the source.
		return "avatar";
	}
}
