/*
 * Base for layouts that place TimelineCell views from a timeline cell adapter. It keeps the shared
 * TimelineMetrics so that subclasses can turn times into positions with its time unit.
 */
package com.allevan.android.goevent.modules.timeline.layout;

import android.content.Context;

import com.allevan.android.goevent.modules.timeline.TimelineCell;
import com.allevan.android.goevent.modules.timeline.TimelineMetrics;
import com.allevan.android.goevent.modules.timeline.adapter.TimelineCellAdapter;

public abstract class CellLayoutBase<Adapter extends TimelineCellAdapter> extends LayoutBase<TimelineCell, Adapter> {
	
	protected TimelineMetrics metrics;

	
	public CellLayoutBase(Context context, Adapter adapter, TimelineMetrics metrics) {
		super(context, adapter);
		this.metrics = metrics;
	}

	public final long getTimeUnit() {
		return metrics.getTimeUnit();
	}
}
