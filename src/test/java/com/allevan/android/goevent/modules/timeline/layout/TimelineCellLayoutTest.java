/*
 * Exercises the timeline grid layout's geometry: rounding an item's start to a slot, turning times
 * into margins and sizes, and adding only the cells that a scrolled window overlaps. Every layout
 * comes from a DateRangeAdapter spanning ten hours from T0, with a binder that does nothing, so
 * only positions, sizes and view ids are checked. Cells are addressed by new TimelineCell objects
 * that carry just a row and a column.
 */
package com.allevan.android.goevent.modules.timeline.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.allevan.android.goevent.modules.timeline.TimelineCell;
import com.allevan.android.goevent.modules.timeline.TimelineMetrics;
import com.allevan.android.goevent.modules.timeline.ViewBinder;
import com.allevan.android.goevent.modules.timeline.adapter.DateRangeAdapter;
import com.allevan.android.goevent.modules.timeline.adapter.TimelineItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimelineCellLayoutTest {

	/**
	 * A fixed base instant; every item time is an offset from it, so the results never depend on
	 * the clock.
	 */
	private static final long T0 = 1_700_000_000_000L;
	private static final long UNIT = 60_000; // one pixel: an hour is 60 px wide
	// Rows 50 px high; the corner and the column header are both 40 px high, so no top offset.
	private final TimelineMetrics metrics = new TimelineMetrics(50, 100, 40, 60, 40);
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Start and length are given in units and turned into absolute milliseconds. For example,
	 * item(60, 45) runs from T0 + 3,600,000 to T0 + 6,300,000.
	 */
	private static TimelineItem item(long startUnits, long lengthUnits) {
		return new TimelineItem(T0 + startUnits * UNIT, T0 + (startUnits + lengthUnits) * UNIT);
	}

	private TimelineCellLayout layout(List<List<Object>> rows) {
		ViewBinder<TimelineCell> binder = new ViewBinder<TimelineCell>() {
			@Override
			public void bind(TimelineCell cell, Object data, View view, ViewGroup root) {
			}

			@Override
			public void applyStyle(View view) {
			}
		};
		Date start = new Date(T0);
		return new TimelineCellLayout(context, new DateRangeAdapter(context, binder, rows, start, start,
				new Date(T0 + 10 * DateUtils.HOUR_IN_MILLIS), new Date(T0 + 10 * DateUtils.HOUR_IN_MILLIS)), metrics);
	}

	/**
	 * Later lookups rely on a fresh cell with the same row and column giving the same view id as
	 * the one the layout added.
	 */
	private static TimelineCell cell(int row, int column) {
		TimelineCell cell = new TimelineCell();
		cell.row = row;
		cell.column = column;
		return cell;
	}

	@Test
	public void slotIndexIsTheStartRoundedToTheNearestUnit() {
		List<Object> row = new ArrayList<Object>();
		row.add(new TimelineItem(T0 + 150_000, T0 + 900_000)); // 2.5 units: half rounds down
		// 155,000 ms is about 2.58 units, so it rounds up to 3, while 120,000 ms is exactly 2; the
		// end times play no part.
		row.add(new TimelineItem(T0 + 155_000, T0 + 900_000));
		row.add(new TimelineItem(T0 + 120_000, T0 + 3_600_000));
		TimelineCellLayout layout = layout(new ArrayList<List<Object>>(Arrays.asList(row)));

		assertEquals(2, layout.getSlotIndex(cell(0, 0)));
		assertEquals(3, layout.getSlotIndex(cell(0, 1)));
		assertEquals(2, layout.getSlotIndex(cell(0, 2)));
		// The grid is its span in units: 10 hours of 60 px.
		assertEquals(600, layout.getContentWidth());
	}

	@Test
	public void layoutParamsPlaceTheCellInItsRowAndSizeItFromTheShowLength() {
		List<Object> first = new ArrayList<Object>();
		first.add(item(0, 30));
		List<Object> second = new ArrayList<Object>();
		// Three hours and a half unit long, starting after two hours.
		second.add(new TimelineItem(T0 + 120 * UNIT, T0 + 120 * UNIT + 3 * DateUtils.HOUR_IN_MILLIS + UNIT / 2));
		TimelineCellLayout layout = layout(new ArrayList<List<Object>>(Arrays.asList(first, second)));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
		layout.setupLayoutParams(params, cell(1, 0));
		// The left margin is the start in units, 120, and the top margin is row 1 times the 50 px
		// row height.
		assertEquals(120, params.leftMargin);
		assertEquals(50, params.topMargin);
		// 180 units, the half unit rounded down, plus one pixel per hour after the first.
		assertEquals(182, params.width);
		assertEquals(50, params.height);

		// 30 units is less than an hour, so no extra pixel is added, and row 0 sits at the top.
		layout.setupLayoutParams(params, cell(0, 0));
		assertEquals(0, params.topMargin);
		assertEquals(30, params.width);
	}

	@Test
	public void scrollingAddsOnlyTheVisibleCellsOnce() {
		List<List<Object>> rows = new ArrayList<List<Object>>();
		// Row r spans y r*50 to r*50+50, so rows 0 and 3 only touch the visible band's edges and
		// stay out. Column 1 covers x 60..105 and column 2 covers x 150..400. Column 3 starts
		// exactly at x 200, which shows that a cell touching only the right edge is left out.
		for(int i = 0; i < 4; i++) {
			rows.add(new ArrayList<Object>(Arrays.asList(
					item(0, 50),    // ends at the left edge of the visible area
					item(60, 45),   // starts left of it, ends inside
					item(150, 250), // starts inside
					item(200, 60)   // starts at its right edge
			)));
		}
		TimelineCellLayout layout = layout(rows);

		// The scrolling view shows x 100..200, y 50..150: rows 1 and 2.
		View scroller = new View(context);
		// Gives the scroller the 100 px window size and the scroll offset that match the rectangle
		// passed below.
		scroller.layout(0, 0, 100, 100);
		scroller.scrollTo(100, 50);
		layout.onViewScrolled(scroller, 100, 50, 200, 150);
		// The same rectangle is passed a second time and must add no duplicates, so the count
		// stays at two rows by two columns.
		layout.onViewScrolled(scroller, 100, 50, 200, 150);

		assertEquals(4, layout.getChildCount());
		for(int row = 0; row < 4; row++) {
			for(int column = 0; column < 4; column++) {
				boolean visible = (row == 1 || row == 2) && (column == 1 || column == 2);
				View view = layout.findViewById(cell(row, column).getId());
				if(visible)
					assertNotNull(row + "/" + column, view);
				else
					assertNull(row + "/" + column, view);
			}
		}
	}

	@Test
	public void scrollingWithoutRowsOrPastTheLastRowAddsNothing() {
		View scroller = new View(context);
		scroller.layout(0, 0, 100, 100);
		// With no rows at all the call must simply return without adding anything.
		layout(new ArrayList<List<Object>>()).onViewScrolled(scroller, 0, 0, 100, 100);

		List<Object> row = new ArrayList<Object>(Arrays.asList(item(0, 50)));
		TimelineCellLayout layout = layout(new ArrayList<List<Object>>(Arrays.asList(row)));
		// Rows are 50 px high: y 200..300 lies below the only row.
		scroller.scrollTo(0, 200);
		layout.onViewScrolled(scroller, 0, 200, 100, 300);
		assertEquals(0, layout.getChildCount());
	}
}
