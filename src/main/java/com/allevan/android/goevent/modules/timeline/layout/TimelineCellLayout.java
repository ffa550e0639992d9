/*
 * Places timeline item views on a content area with one pixel per metrics time unit across, and
 * row tops plus a top offset down. On each scroll it maps the visible rect into content
 * coordinates and walks the rows that overlap it. It adds each cell whose time span crosses the
 * visible range and whose id has no view yet. setupLayoutParams then positions and sizes each
 * added cell.
 */
package com.allevan.android.goevent.modules.timeline.layout;

import android.content.Context;
import android.graphics.Rect;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.allevan.android.goevent.modules.timeline.TimelineCell;
import com.allevan.android.goevent.modules.timeline.TimelineMetrics;
import com.allevan.android.goevent.modules.timeline.adapter.DateRangeAdapter;

public final class TimelineCellLayout extends DateSlotLayout {
 

	public TimelineCellLayout(Context context, DateRangeAdapter adapter, TimelineMetrics metrics) {
		super(context, adapter, metrics);
	}
	
    /**
     * Reused on every scroll to avoid allocating a Rect each time.
     */
    private Rect visibleBounds = new Rect();

	@Override
	protected final int getContentWidth() {
		// For example, a 3,600,000 ms grid with a 60,000 ms unit gives a content width of 60.
		return (int) (adapter.getGridDuration()/metrics.getTimeUnit());
	}
	
	@Override
	protected final int getContentHeight() {
		return metrics.getRowsHeight(adapter.getRowCount()) + metrics.getTopOffset() ;
	}
    
    @Override
    public final void onViewScrolled(View view, int l, int t, int r, int b) {

        TimelineCell data = new TimelineCell();

        view.getDrawingRect(visibleBounds);
        mapToContent(visibleBounds);

        // The top offset is removed before the row lookup, and the result is clamped to 0 when the
        // rect sits above the first row.
        data.row = Math.max(0, metrics.getRowAt(visibleBounds.top - metrics.getTopOffset()));

        int maxRow = adapter.getRowCount();
        // Walks rows while their top is above the visible bottom; the row count bounds it, so a
        // timeline without rows, or one scrolled past its last row, adds nothing.
        while(data.row < maxRow && metrics.getRowTop(data.row) < visibleBounds.bottom) {
            int columnCount = adapter.getColumnCount(data.row);
            for(data.column = 0; data.column < columnCount; data.column++) {

                // The start is rounded to the nearest unit; items starting at or past the right
                // edge are skipped.
                int startX = getSlotIndex(data);
                if(startX >= visibleBounds.right) continue;

                long diff = adapter.getItemEnd(data) - adapter.getItemStart(data);
                // Truncated here, while setupLayoutParams rounds and adds hour offsets, so this
                // length can be shorter than the drawn width.
                int length = (int) (diff / metrics.getTimeUnit());

                if(startX + length <= visibleBounds.left) continue;
                // The id check keeps repeated scrolls from adding a view twice for the same cell.
                if(findViewById(data.getId()) != null) continue;

                addCell(data);
            }

            data.row++;
            if(data.row >= maxRow) break;
        }

    }

    @Override
	protected final void setupLayoutParams(RelativeLayout.LayoutParams params, Object data) {
		TimelineCell cell = (TimelineCell) data;
		// The left margin is the rounded slot index and the top margin is the row top plus the top
		// offset.
		params.setMargins(getSlotIndex(cell), metrics.getRowTop(cell.row) + metrics.getTopOffset(), 0, 0);

        long diff = adapter.getItemEnd(cell) - adapter.getItemStart(cell);
        // Adds one unit for each whole hour beyond the first. A 3-hour item gives 2, and anything
        // under 2 hours gives 0.
        int offset = (int) Math.max(0, (diff / DateUtils.HOUR_IN_MILLIS) - 1);
        long unitTime = metrics.getTimeUnit();

        // The width rounds the span to the nearest unit, where a remainder of exactly half rounds
        // down. For example, 10,800,000 ms with a 60,000 ms unit is 180, plus an offset of 2,
        // giving 182.
        params.width = ((int)(diff / unitTime)) + ((diff % unitTime) > (unitTime / 2) ? 1 : 0) + offset;
		params.height = metrics.getRowHeight();
	}
}
