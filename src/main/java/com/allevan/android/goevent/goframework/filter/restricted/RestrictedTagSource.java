/*
 * Restricts a list to rows tagged with any one of a fixed set of tag ids, and names those tags in
 * the filter bar.
 */
package com.allevan.android.goevent.goframework.filter.restricted;

import android.content.Context;

import com.allevan.android.goevent.goframework.filter.CursorSource;
import com.allevan.android.goevent.goframework.filter.EventUISource;

/**
 * Keeps the rows having one of the restricted tags.
 */
public class RestrictedTagSource extends CursorSource {

	private final int[] restrictedIds;

	public RestrictedTagSource(final Context context, final EventUISource eventUISource, final int[] restrictedIds,
			final int tagType) {
		super(context, eventUISource, tagType);
		this.restrictedIds = restrictedIds;
	}

	@Override
	public String getSqlCondition() {
		// The OR joiner makes one match enough: for ids {5, 8}, a row tagged only 5 passes.
		return tagCondition(SHOW_TAGS, restrictedIds, false, " OR ");
	}

	@Override
	public String getFilterText() {
		return titles(restrictedIds);
	}
}
