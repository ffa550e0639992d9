/*
 * Holds static helpers used across the app: cursor reads by column name, window and view
 * backgrounds, view intents, short toasts, reading a stream into text, and one lazily made bitmap
 * cache. The cursor getters look the column up by name on every call. Date and time reads pass the
 * column's text to QueryUtils for parsing. The cache is the only shared state, and it is created
 * on first request.
 */
package android.support.v4.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.LruCache;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import com.allevan.android.goevent.gcframework.db.QueryUtils;
import com.allevan.android.goevent.goframework.config.ThemeManager;

/**
 * The app's helpers: cursor values by column name, backgrounds, intents, toasts, streams and the
 * shared bitmap cache.
 */
public final class AppHelper {

	/**
	 * Null until the first getImageCache call; from then on every caller gets this same instance.
	 */
	private static ImageCache imageCache;

	private AppHelper() {
	}

	public static int getInt(Cursor cursor, String column) {
		// getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no column of
		// that name, so a misspelt column fails at once instead of reading index -1.
		return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}

	public static String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	public static double getDouble(Cursor cursor, String column) {
		return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
	}

	public static boolean isNull(Cursor cursor, String column) {
		return cursor.isNull(cursor.getColumnIndexOrThrow(column));
	}

	/**
	 * The column's yyyy-MM-dd date, null when empty or unparsable.
	 */
	public static Date getDate(Cursor cursor, String column) {
		// The value is read as text and handed to QueryUtils.parseDate, so a SQL NULL gives null
		// rather than a date.
		return QueryUtils.parseDate(getString(cursor, column));
	}

	/**
	 * The column's HH:mm time, null when empty or unparsable.
	 */
	public static Date getTime(Cursor cursor, String column) {
		return QueryUtils.parseTime(getString(cursor, column));
	}

	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	/**
	 * Give the activity's window the theme's view background.
	 */
	public static void setBackground(Activity activity) {
		// Looks up the "view_background" colour in the theme and wraps it in a ColorDrawable set
		// on the whole window.
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(ThemeManager.getInstance(activity).getColor("view_background")));
	}

	/**
	 * An intent that views {@code url}.
	 */
	public static Intent getUrlIntent(Context context, String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/**
	 * Show {@code text} briefly; {@code kind} names the message kind (such as "ERROR_DEFAULT").
	 */
	public static void showShortToast(Context context, String text, String kind) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The whole stream as UTF-8 text; the stream is closed.
	 */
	public static String fromInputStream(InputStream in) throws IOException {
		// The finally block closes the stream even when a read throws.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decodes only after every byte is collected, so a multi-byte UTF-8 character split
			// across two 4096-byte reads still decodes whole.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * The bitmap cache shared by the app.
	 */
	public static synchronized ImageCache getImageCache(Context context) {
		// The method is synchronized, so two threads asking at the same moment still get one cache
		// between them.
		if (imageCache == null) {
			imageCache = new ImageCache();
		}
		return imageCache;
	}

	/**
	 * Bitmaps by key.
	 */
	public static final class ImageCache {

		/**
		 * The size is an entry count, since the default sizeOf counts each bitmap as 1: the 65th
		 * distinct put evicts the least recently used bitmap.
		 */
		private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);

		public Bitmap get(String key) {
			return cache.get(key);
		}

		public void put(String key, Bitmap bitmap) {
			cache.put(key, bitmap);
		}

		public void clear() {
			cache.evictAll();
		}
	}
}
