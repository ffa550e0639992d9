/*
 * Abstract base for single-tag filters. Subclasses supply the tag list and hold the selection, and
 * the inherited CursorSource methods turn that selection into a query condition and filter text.
 */
package com.allevan.android.goevent.goframework.filter;

import android.content.Context;

import java.util.ArrayList;

import com.allevan.android.goevent.goframework.config.BaseTag;

/**
 * A filter by one tag, picked from a list of tags (GOMapTagPickerView). The list holds null for
 * the entry that filters nothing. As a CursorSource it gives the condition of the selected tag.
 */
public abstract class TagFilter extends CursorSource {

	protected TagFilter(final Context context) {
		// No EventUISource is handed to the base here, unlike RestrictedTagSource and
		// TagFilterSource.
		super(context, null);
	}

	/** The tags to pick from; empty when there is nothing to pick. */
	public abstract ArrayList<BaseTag> getTags();

	public abstract BaseTag getSelectedTag();

	public abstract void setSelectedTag(BaseTag tag);

	/** The label of the entry that filters nothing; null for the picker's own default. */
	public abstract String getDefaultLabel(Context context);
}
