/*
 * Builds its SQL once at construction and passes the selection arguments on to SqlCursorLoader.
 * applyTagFilter gets the filter only when filtered is true.
 */
package com.allevan.android.goevent.goframework.data;

import android.content.Context;

import com.allevan.android.goevent.gcframework.db.QueryUtils;
import com.allevan.android.goevent.goframework.filter.CursorSource;
import com.allevan.android.goevent.goframework.loader.SqlCursorLoader;

/**
 * A SqlCursorLoader of venues: when filtered, the map filter's condition (the TagFilterAdapter, a
 * CursorSource on the venues' tags) goes in place of ##TAG_FILTER##, else nothing does.
 */
public class VenueLoader extends SqlCursorLoader {

	public VenueLoader(Context context, String sql, CursorSource filter, boolean filtered, String[] selectionArgs) {
		// With filtered false the filter object is ignored, even if it holds a condition.
		super(context, QueryUtils.applyTagFilter(sql, filtered ? filter : null), selectionArgs);
	}
}
