/*
 * Reads every row of the Tags table once, in the constructor, into an id-to-title map. Later title
 * lookups never touch the database, and the map is not refreshed if the table changes.
 */
package com.allevan.android.goevent.goframework.filter;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.allevan.android.goevent.goframework.database.DatabaseHelper;

/**
 * The event's tags, read once for a list's filter UI.
 */
public class EventUISource {

	private final SparseArray<String> titles = new SparseArray<String>();

	public EventUISource(final Context context) {
		// The rows come from _id, so each id appears once; put would keep the last title for any
		// id seen twice.
		final Cursor cursor = DatabaseHelper.getInstance(context).getDatabase()
				.rawQuery("SELECT _id, title FROM Tags", null);
		while (cursor.moveToNext()) titles.put(cursor.getInt(0), cursor.getString(1));
		cursor.close();
	}

	/** The title of a tag; null for an unknown id. */
	public String getTagTitle(final int id) {
		return titles.get(id);
	}
}
