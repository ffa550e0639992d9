/*
 * Narrows a list to rows that carry all the filter tags and none of the excluded ones, by joining
 * two tag conditions built by CursorSource. It also supplies this filter's text for the filter
 * bar. The two shorter constructors fill in the rest: no exclusions and no label for the first,
 * and a visible filter for both.
 */
package com.allevan.android.goevent.goframework.filter.tag;

import android.content.Context;

import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.goframework.filter.CursorSource;
import com.allevan.android.goevent.goframework.filter.EventUISource;

/**
 * Keeps the rows having every filter tag and none of the excluded tags.
 */
public class TagFilterSource extends CursorSource {

	private final int[] filterIds;

	private final int[] excludeIds;

	/** The text shown when only excluded tags filter the list. */
	private final int labelId;

	/** Whether the filter bar shows this filter. */
	private final boolean showFilter;

	public TagFilterSource(final Context context, final EventUISource eventUISource, final int[] filterIds,
			final int tagType) {
		this(context, eventUISource, filterIds, null, tagType, 0, true);
	}

	public TagFilterSource(final Context context, final EventUISource eventUISource, final int[] filterIds,
			final int[] excludeIds, final int tagType, final int labelId) {
		this(context, eventUISource, filterIds, excludeIds, tagType, labelId, true);
	}

	public TagFilterSource(final Context context, final EventUISource eventUISource, final int[] filterIds,
			final int[] excludeIds, final int tagType, final int labelId, final boolean showFilter) {
		super(context, eventUISource, tagType);
		this.filterIds = filterIds;
		this.excludeIds = excludeIds;
		this.labelId = labelId;
		this.showFilter = showFilter;
	}

	@Override
	public String getSqlCondition() {
		// Both parts are appended. The AND joiner makes every filter id required, and the true
		// flag turns the second list into exclusions.
		return tagCondition(SHOW_TAGS, filterIds, false, " AND ") + tagCondition(SHOW_TAGS, excludeIds, true, " AND ");
	}

	@Override
	public String getFilterText() {
		// A hidden filter adds nothing to the bar, but its condition still applies.
		if (!showFilter) return null;
		final String titles = titles(filterIds);
		// Example: with no filter titles, excludeIds {4} and a labelId set, the translated label
		// is shown. With titles present, no exclusions, or labelId 0, titles is returned as is,
		// null included.
		if (titles != null || excludeIds == null || excludeIds.length == 0 || labelId == 0) return titles;
		return Translations.getInstance(context).get(labelId);
	}
}
