/*
 * Holds only a title, which GOFilterBarView joins into its text.
 */
package com.allevan.android.goevent.goframework.widget;

/**
 * A filter choice offered in a list's filter bar.
 */
public class FilterOption {

	public final String title;

	public FilterOption(final String title) {
		this.title = title;
	}
}
