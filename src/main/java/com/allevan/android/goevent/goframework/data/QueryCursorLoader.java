/*
 * Rewrites the SQL with the filter's condition once, at construction, then leaves the loading to
 * SqlCursorLoader.
 */
package com.allevan.android.goevent.goframework.data;

import android.content.Context;

import com.allevan.android.goevent.gcframework.db.QueryUtils;
import com.allevan.android.goevent.goframework.filter.CursorSource;
import com.allevan.android.goevent.goframework.loader.SqlCursorLoader;

/**
 * A SqlCursorLoader whose query gets the list filter's condition in place of ##TAG_FILTER##.
 */
public class QueryCursorLoader extends SqlCursorLoader {

	public QueryCursorLoader(Context context, String sql, CursorSource source) {
		// A later change to the source's filter does not reach this loader; a new loader is
		// needed.
		super(context, QueryUtils.applyTagFilter(sql, source));
	}
}
