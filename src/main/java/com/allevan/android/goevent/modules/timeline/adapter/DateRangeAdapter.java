/*
 * Cell adapter over rows of items that also holds two time spans. start and end are used for item
 * positions, and gridStart and gridEnd for the grid's overall length. A TimelineCell picks an item
 * by row and column in sections. getItemStart and getItemEnd read the times from each
 * TimelineItem, and the layouts divide them by the metrics time unit.
 */
package com.allevan.android.goevent.modules.timeline.adapter;

import android.content.Context;

import com.allevan.android.goevent.gcframework.util.DateHelper;
import com.allevan.android.goevent.modules.timeline.TimelineCell;
import com.allevan.android.goevent.modules.timeline.ViewBinder;

import java.util.Date;
import java.util.List;

public final class DateRangeAdapter extends TimelineCellAdapter {

	private Date start;
	private Date end;
    private Date gridStart;
    private Date gridEnd;

	@Override
	public final Object getData(Object cell) {
		// The cell argument must be a TimelineCell, otherwise the cast throws.
		return getItem((TimelineCell)cell);
	}

	/**
	 * The parameter order interleaves the two spans: start, gridStart, end, gridEnd.
	 */
	public DateRangeAdapter(Context context, ViewBinder binder, List<List<Object>> sections, Date start, Date gridStart, Date end, Date gridEnd) {
		super(context, binder, sections);
		this.start = start;
        this.gridStart = gridStart;
		this.end = end;
        this.gridEnd = gridEnd;
	}

	private Object getItem(TimelineCell cell) {
		// Row indexes the outer list and column indexes that row; List.get throws for out-of-range
		// indices.
		return sections.get(cell.row).get(cell.column);
	}

	public final int getRowCount() {
		return sections.size();
	}

	public final int getColumnCount(int row) {
		return sections.get(row).size();
	}

	public final Date getStart() {
		return start;
	}

	public final long getDuration() {
		return DateHelper.subtract(end, start).getTime();
	}

	public final long getGridDuration() {
        // TimelineCellLayout divides this by the time unit to get the content width.
        return DateHelper.subtract(gridEnd, gridStart).getTime();
    }

	public final long getItemStart(TimelineCell cell) {
		// Every item in sections must be a TimelineItem.
		return ((TimelineItem) getItem(cell)).getStart();
	}

	public final long getItemEnd(TimelineCell cell) {
		return ((TimelineItem) getItem(cell)).getEnd();
	}

}
