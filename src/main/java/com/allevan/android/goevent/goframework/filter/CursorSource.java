/*
 * The base for list filters: subclasses supply the SQL condition. This class adds the default
 * filter text, the tag names of a row through TagResolver, joined tag titles from the
 * EventUISource, and a builder of LIKE conditions over a comma-list tags column.
 */
package com.allevan.android.goevent.goframework.filter;

import android.content.Context;
import android.database.Cursor;

/**
 * A list's filter: the SQL condition that QueryUtils.applyTagFilter puts in place of
 * ##TAG_FILTER##, and the tag text of a row.
 */
public abstract class CursorSource {

	/** The tags column of the listed shows. */
	protected static final String SHOW_TAGS = "ShowsExtended.tags";

	protected final Context context;

	protected final EventUISource eventUISource;

	/** The type of the tags filtered and shown (1 for shows). */
	protected final int tagType;

	protected CursorSource(final Context context, final EventUISource eventUISource) {
		// The short constructor uses tag type 0.
		this(context, eventUISource, 0);
	}

	protected CursorSource(final Context context, final EventUISource eventUISource, final int tagType) {
		this.context = context;
		this.eventUISource = eventUISource;
		this.tagType = tagType;
	}

	/**
	 * The condition, starting with " AND ", on the rows' tags; an empty string when nothing is
	 * filtered.
	 */
	public abstract String getSqlCondition();

	/**
	 * The text the filter bar shows for this filter; null when there is nothing to filter.
	 */
	public String getFilterText() {
		return null;
	}

	/**
	 * The names of the row's tags (its Tags column) of this source's tag type, comma-separated.
	 */
	public String convert(final Context ctx, final Cursor cursor) {
		// Without a Tags column, null is handed to TagResolver.
		final int tagsColumn = cursor.getColumnIndex("Tags");
		return new TagResolver(tagType).names(ctx, tagsColumn < 0 ? null : cursor.getString(tagsColumn));
	}

	/**
	 * The titles of the tags, comma-separated; null for none.
	 */
	protected final String titles(final int[] ids) {
		final StringBuilder text = new StringBuilder();
		// A null ids array or a missing EventUISource ends the loop at once, which gives null.
		for (int i = 0; ids != null && eventUISource != null && i < ids.length; i++) {
			final String title = eventUISource.getTagTitle(ids[i]);
			// Ids without a title are skipped; the titles "A" and "B" give "A, B".
			if (title != null) text.append(text.length() == 0 ? "" : ", ").append(title);
		}
		return text.length() == 0 ? null : text.toString();
	}

	/**
	 * " AND (c1 op c2 ...)" with one LIKE test on the tags column (such as ShowsExtended.tags) per
	 * id; "" for no ids.
	 */
	protected static String tagCondition(final String column, final int[] ids, final boolean not, final String op) {
		if (ids == null || ids.length == 0) return "";
		final StringBuilder sql = new StringBuilder(" AND (");
		for (int i = 0; i < ids.length; i++) {
			// op goes between the tests as given, such as " OR "; ids {3, 12} with not false give
			// " AND (... LIKE '%,3,%' OR ... LIKE '%,12,%')".
			if (i > 0) sql.append(op);
			// Spaces are removed and commas are added around the list, so "3, 12" becomes ",3,12,"
			// and '%,12,%' matches 12 but not 112. A NULL column becomes ",," and matches no id,
			// so NOT LIKE holds for it.
			sql.append("(',' || REPLACE(IFNULL(").append(column).append(", ''), ' ', '') || ',') ")
					.append(not ? "NOT LIKE" : "LIKE").append(" '%,").append(ids[i]).append(",%'");
		}
		return sql.append(')').toString();
	}
}
