/*
 * Base adapter for timeline cells. It passes the timeline_content_cell layout and a binder to
 * BaseCellAdapter and keeps the rows of items for subclasses. Each cell's id becomes its view id,
 * and newly created views are made non-clickable.
 */
package com.allevan.android.goevent.modules.timeline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.modules.timeline.TimelineCell;
import com.allevan.android.goevent.modules.timeline.ViewBinder;

import java.util.List;

import net.bime.R;

public abstract class TimelineCellAdapter extends BaseCellAdapter {

	protected List<List<Object>> sections;

    /**
     * Disable all clickListeners, so they don't react on touch events
     */
    @Override
    public final View getView(Object cell, View view, ViewGroup root) {
        View result = super.getView((TimelineCell) cell, view, root);
        // Only newly created views are changed, since a passed-in view was already set up when it
        // was first created; a null result is left alone.
        if(view == null && result != null) {
            result.setOnClickListener(null);
            // Setting a listener, even null, makes the view clickable again.
            result.setClickable(false);
        }
        return result;
    }

	@Override
	public final int getViewId(Object cell) {
		// TimelineCellLayout looks up this id to skip cells that already have a view.
		return ((TimelineCell)cell).getId();
	}

	public TimelineCellAdapter(Context context, ViewBinder binder, List<List<Object>> sections) {
		super(context, R.layout.timeline_content_cell, binder);
		this.sections = sections;
	}

}
