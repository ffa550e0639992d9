/*
 * Looks up drawables in the app's resources by name through a single shared instance; a name with
 * no resource gives null. loadImage instead reads an object's photo as a blob from the Photos
 * table and shows it in an ImageView.
 */
package com.allevan.android.goevent.goframework.config;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.allevan.android.goevent.gcframework.graphics.ResourceDrawable;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;

/**
 * Themed images by name: the drawables of the app's resources. Each getter gives null when there
 * is no image of that name. The objects' photos are content, stored in the database.
 */
public final class DrawableResources {

	private static DrawableResources instance;

	private final Context context;

	private DrawableResources(Context context) {
		// Keeps the application context when there is one, so the shared instance holds no
		// activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * The first caller's context fixes the instance; later contexts are ignored.
	 */
	public static synchronized DrawableResources getInstance(Context context) {
		if (instance == null) {
			instance = new DrawableResources(context);
		}
		return instance;
	}

	private int getId(String name) {
		// getIdentifier returns 0 for a name with no drawable, and a null name gives 0 without a
		// lookup.
		return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	@SuppressWarnings("deprecation")
	public Drawable getDrawable(String name) {
		int id = getId(name);
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	public Bitmap getBitmap(String name) {
		int id = getId(name);
		// Decodes a new bitmap on every call; nothing is cached here.
		return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
	}

	public BitmapDrawable getImageDrawable(String name) {
		// Returns the same object getResourceDrawable makes.
		return getResourceDrawable(name);
	}

	public ResourceDrawable getResourceDrawable(String name) {
		Bitmap bitmap = getBitmap(name);
		return bitmap == null ? null : new ResourceDrawable(context.getResources(), bitmap);
	}

	/**
	 * Show the photo of an object (its image in the Photos table) in {@code imageView}; the view is left
	 * empty when there is none.
	 */
	public void loadImage(ImageView imageView, int objectType, int objectId, String photoSuffix) {
		Bitmap photo = null;
		// A null or empty suffix skips the query, so the view is cleared.
		if (!TextUtils.isEmpty(photoSuffix)) {
			// The three values are bound as string arguments rather than joined into the SQL.
			Cursor c = DatabaseHelper.getInstance(imageView.getContext()).getDatabase().rawQuery(
					"SELECT image FROM Photos WHERE object_type = ? AND object_id = ? AND photo_suffix = ?",
					new String[] { String.valueOf(objectType), String.valueOf(objectId), photoSuffix });
			// moveToFirst is false when no row matches, and a NULL image column is skipped, so
			// both leave the photo null.
			if (c.moveToFirst() && !c.isNull(0)) {
				byte[] image = c.getBlob(0);
				// decodeByteArray returns null for bytes it cannot decode, which also clears the
				// view.
				photo = BitmapFactory.decodeByteArray(image, 0, image.length);
			}
			// Closed once its first row has been read.
			c.close();
		}
		// A null photo sets a null drawable, which empties the view rather than keeping an earlier
		// image.
		imageView.setImageDrawable(photo == null ? null : new BitmapDrawable(imageView.getResources(), photo));
	}
}
