/*
 * Caches tags per type and id in nested SparseArrays and reads a row from the Tags table the first
 * time a pair is asked for. Venue-type rows become VenueTags with a parsed colour and the theme
 * suffix; other rows become plain BaseTags.
 */
package com.allevan.android.goevent.goframework.config;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.SparseArray;

import com.allevan.android.goevent.goframework.database.DatabaseHelper;

/**
 * The tags of the Tags table by type and id, each read once: the same id always gives the same
 * object. Venue tags (type 4) are VenueTags, whose icon suffix is the theme's image suffix.
 */
public final class TagLookup {

	private static final int VENUE_TAG_TYPE = 4;

	private static TagLookup instance;

	private final Context context;

	private final SparseArray<SparseArray<BaseTag>> tags = new SparseArray<SparseArray<BaseTag>>();

	private TagLookup(Context context) {
		this.context = context;
	}

	public static TagLookup getInstance(Context context) {
		if (instance == null) {
			instance = new TagLookup(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The tag of that type and id; null when there is none.
	 */
	public synchronized BaseTag get(int type, int id) {
		// The per-type array is made on the first use of a type, before any query runs.
		SparseArray<BaseTag> ofType = tags.get(type);
		if (ofType == null) {
			ofType = new SparseArray<BaseTag>();
			tags.put(type, ofType);
		}
		// indexOfKey tells an id never asked for from one stored as null, so a missing row is
		// queried once and is then answered as null from the cache.
		if (ofType.indexOfKey(id) < 0) {
			BaseTag tag = null;
			Cursor c = DatabaseHelper.getInstance(context).getDatabase().rawQuery(
					"SELECT title, color FROM Tags WHERE type = ? AND _id = ?",
					new String[] { String.valueOf(type), String.valueOf(id) });
			if (c.moveToFirst()) {
				// The suffix is taken when the tag is first read, so a later theme change does not
				// alter a cached VenueTag.
				tag = type == VENUE_TAG_TYPE
						? new VenueTag(id, c.getString(0), parseColor(c.getString(1)), ThemeManager.getInstance(context).getSuffix())
						: new BaseTag(id, c.getString(0));
			}
			c.close();
			ofType.put(id, tag);
		}
		return ofType.get(id);
	}

	/** "#RRGGBB" or "#AARRGGBB"; 0 (no colour) when empty or unreadable. */
	private static int parseColor(String color) {
		try {
			// Example: "#FF0000" gives opaque red, 0xFFFF0000; an unknown value such as "red1"
			// throws IllegalArgumentException and gives 0.
			return color == null ? 0 : Color.parseColor(color.trim());
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}
}
