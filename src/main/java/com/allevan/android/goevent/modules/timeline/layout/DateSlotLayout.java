package com.allevan.android.goevent.modules.timeline.layout;

import android.content.Context;

import com.allevan.android.goevent.modules.timeline.TimelineCell;
import com.allevan.android.goevent.modules.timeline.TimelineMetrics;
import com.allevan.android.goevent.modules.timeline.adapter.DateRangeAdapter;

public abstract class DateSlotLayout extends CellLayoutBase<DateRangeAdapter> {
    public DateSlotLayout(Context context, DateRangeAdapter adapter, TimelineMetrics metrics) {
        super(context, adapter, metrics);
    }

    /**
     * Get the position in the grid for this piece of data, in time units of the metrics, rounded to the nearest unit
     * @param data data - assumed to be an item
     * @return position of the cell
     */
    protected final int getSlotIndex(TimelineCell data) {
        // Measured from the adapter start to the item's start.
        long diff = adapter.getItemStart(data) - adapter.getStart().getTime();
        long unitTime = metrics.getTimeUnit();

        // A remainder over half a unit rounds up; exactly half rounds down. With a unit of 60000:
        // diff 150000 gives 2, diff 155000 gives 3. A zero unit throws ArithmeticException.
        return (int)(diff / unitTime) + ((diff % unitTime) > (unitTime / 2) ? 1 : 0);
    }
}
