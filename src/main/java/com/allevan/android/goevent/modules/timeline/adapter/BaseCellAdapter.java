/*
 * Turns a cell key into a bound view for the timeline. Subclasses map the key to its data and to
 * its view id. getView reuses the view it is given, or inflates the layout with root's layout
 * params without attaching it.
 */
package com.allevan.android.goevent.modules.timeline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.modules.timeline.ViewBinder;

/**
 * Makes the view of a cell from one layout: a new view is styled once, then bound to the cell's data.
 */
public abstract class BaseCellAdapter {

	protected final Context context;
	private final int layoutId;
	private final ViewBinder binder;

	public BaseCellAdapter(Context context, int layoutId, ViewBinder binder) {
		this.context = context;
		this.layoutId = layoutId;
		this.binder = binder;
	}

	@SuppressWarnings("unchecked")
	public View getView(Object cell, View view, ViewGroup root) {
		// Only newly inflated views get applyStyle; a reused view keeps its earlier styling and is
		// only bound again.
		if(view == null) {
			view = LayoutInflater.from(context).inflate(layoutId, root, false);
			binder.applyStyle(view);
		}
		binder.bind(cell, getData(cell), view, root);
		return view;
	}

	public abstract Object getData(Object cell);

	public abstract int getViewId(Object cell);
}
