/*
 * Turns a comma-separated tag id string into tag titles and colors with a single parameterized
 * query, and joins the titles for display. Malformed ids are dropped before querying. Input with
 * no valid id returns without touching the database. Tag ids are bound as arguments and never
 * written into the SQL text.
 */
package com.allevan.android.goevent.goframework.filter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.config.TagInfo;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the tags named in a tags column of objects of one type (0 events, 1 shows, 2 artists,
 * 4 venues). Tag ids are unique across types, so the tags are found by id alone.
 */
public class TagResolver {

	public final int type;

	public TagResolver(final int type) {
		this.type = type;
	}

	/**
	 * The known tags among the comma-separated ids, in the tags' order.
	 */
	public List<TagInfo> resolve(final Context context, final String tags) {
		final List<TagInfo> result = new ArrayList<TagInfo>();
		final ArrayList<String> args = new ArrayList<String>();
		final StringBuilder marks = new StringBuilder();
		// Example: " 3, x,12" gives marks "?,?" and args ["3", "12"], because "x" fails the digit
		// test. A repeated id adds a second mark, but IN matches each row only once.
		for (final String id : TextUtils.isEmpty(tags) ? new String[0] : tags.split(",")) {
			if (!id.trim().matches("\\d+")) continue;
			marks.append(marks.length() == 0 ? "?" : ",?");
			args.add(id.trim());
		}
		// Returns an empty list without querying when no id is valid, including for null or empty
		// tags.
		if (marks.length() == 0) return result;
		// Rows come back in the Tags table's position order, then by title, not in the order the
		// ids were given; unknown ids simply match no row.
		final Cursor cursor = DatabaseHelper.getInstance(context).getDatabase().rawQuery(
				"SELECT title, color FROM Tags WHERE _id IN (" + marks
						+ ") ORDER BY position, title", args.toArray(new String[args.size()]));
		while (cursor.moveToNext()) result.add(new TagInfo(cursor.getString(0), cursor.getString(1)));
		cursor.close();
		return result;
	}

	/**
	 * The names of those tags, comma-separated ("" for none).
	 */
	public String names(final Context context, final String tags) {
		final ArrayList<String> names = new ArrayList<String>();
		for (final TagInfo tag : resolve(context, tags)) names.add(tag.name);
		// Keeps resolve's order and joins with ", ", so tags A and B give "A, B".
		return TextUtils.join(", ", names);
	}
}
