/*
 * A TextView that builds its own text from a CursorSource's filter text and the option titles, and
 * hides itself when there is nothing to show.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.filter.CursorSource;

import java.util.ArrayList;

/**
 * The bar above a filtered list, telling what the list is filtered by.
 */
public class GOFilterBarView extends TextView {

	public GOFilterBarView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the source's filter and the options' titles; true when there is nothing to filter.
	 */
	public boolean update(final CursorSource source, final FilterOption[] options) {
		final ArrayList<String> parts = new ArrayList<String>();
		final String filter = source == null ? null : source.getFilterText();
		if (!TextUtils.isEmpty(filter)) parts.add(filter);
		if (options != null) {
			for (final FilterOption option : options) parts.add(option.title);
		}
		// Example: filter text "Jazz" and one option titled "Today" show "Jazz | Today". A null
		// source with no options leaves the bar hidden and returns true.
		setText(TextUtils.join(" | ", parts));
		setVisibility(parts.isEmpty() ? View.GONE : View.VISIBLE);
		return parts.isEmpty();
	}
}
