/*
 * Contract that BaseCellAdapter drives: bind gets the cell key, the adapter's data for it, the
 * reused or new view and the parent.
 */
package com.allevan.android.goevent.modules.timeline;

import android.view.View;
import android.view.ViewGroup;

/**
 * Fills an item view with its data; applyStyle runs once, when the view is created.
 */
public interface ViewBinder<T> {

	void bind(T position, Object data, View view, ViewGroup root);

	void applyStyle(View view);
}
