/*
 * Wraps a tag, or null for the no-filter entry, so a list can hold one item object per row.
 */
package com.allevan.android.goevent.goframework.filter;

import com.allevan.android.goevent.goframework.config.BaseTag;

/**
 * An entry of a tag filter's list: a tag, or null for the entry that filters nothing.
 */
public final class TagItem {

	public final BaseTag tag;

	public TagItem(BaseTag tag) {
		this.tag = tag;
	}
}
