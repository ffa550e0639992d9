/*
 * A timeline view that fills itself, through the base class's populate hook, with the column
 * header, the row header and the corner day label, in that order.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;

/**
 * The timeline with both headers and the day label in the corner.
 */
public class TimelineContentView extends TimelineBaseView {

	public TimelineContentView(Context context) {
		super(context);
	}

	@Override
	protected void populate() {
		addColumnHeader();
		addRowHeader();
		addDayLabel();
	}
}
