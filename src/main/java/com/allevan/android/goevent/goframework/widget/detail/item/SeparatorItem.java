/*
 * Builds a light grey line across the full width as a list row.
 */
package com.allevan.android.goevent.goframework.widget.detail.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import greendroid.widget.item.Item;

/**
 * A thin line between two groups of items.
 */
public class SeparatorItem extends Item {

	@Override
	public View newView(final Context context, final ViewGroup parent) {
		final View line = new View(context);
		line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				Math.max(1, (int) context.getResources().getDisplayMetrics().density)));
		line.setBackgroundColor(Color.LTGRAY);
		return line;
	}
}
