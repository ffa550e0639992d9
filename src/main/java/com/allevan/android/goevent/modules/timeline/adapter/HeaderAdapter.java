/*
 * Serves one header strip from a fixed list: a cell is an Integer index into items, getCount is
 * the list size and every cell uses the header cell layout.
 */
package com.allevan.android.goevent.modules.timeline.adapter;

import android.content.Context;

import com.allevan.android.goevent.modules.timeline.ViewBinder;

import java.util.List;

import net.bime.R;

/**
 * The items of a header strip (LabelItem or EmptyItem), cells being their positions.
 */
public class HeaderAdapter extends BaseCellAdapter {

	private final List<Object> items;

	public HeaderAdapter(Context context, ViewBinder<Integer> binder, List<Object> items) {
		super(context, R.layout.timeline_header_cell, binder);
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	@Override
	public Object getData(Object cell) {
		return items.get((Integer) cell);
	}

	@Override
	public int getViewId(Object cell) {
		// Ids start at 1: index 0 gets id 1, index 4 gets id 5.
		return (Integer) cell + 1;
	}
}
