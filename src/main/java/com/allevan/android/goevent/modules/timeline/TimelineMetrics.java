/*
 * Turns the header strip sizes into grid geometry. Grid rows take the row header's height, so row
 * tops, the row found at a y offset and total height are plain multiples of it. The column
 * header's width ties pixels on the time axis to milliseconds. The corner and column header
 * heights give the top offset, and the other sizes are only passed through.
 */
package com.allevan.android.goevent.modules.timeline;

import android.text.format.DateUtils;

/**
 * Sizes of the header strips and the grid's rows, in pixels. One column header spans an hour, which
 * sets the time unit: the milliseconds shown by one pixel of the grid.
 */
public class TimelineMetrics {

	private final int rowHeaderHeight;
	private final int rowHeaderWidth;
	private final int columnHeaderHeight;
	private final int columnHeaderWidth;
	private final int cornerHeight;

	public TimelineMetrics(int rowHeaderHeight, int rowHeaderWidth, int columnHeaderHeight, int columnHeaderWidth, int cornerHeight) {
		this.rowHeaderHeight = rowHeaderHeight;
		this.rowHeaderWidth = rowHeaderWidth;
		this.columnHeaderHeight = columnHeaderHeight;
		this.columnHeaderWidth = columnHeaderWidth;
		this.cornerHeight = cornerHeight;
	}

	public int getRowHeaderWidth() {
		return rowHeaderWidth;
	}

	public int getColumnHeaderHeight() {
		return columnHeaderHeight;
	}

	public int getColumnHeaderWidth() {
		return columnHeaderWidth;
	}

	public int getCornerHeight() {
		return cornerHeight;
	}

	public long getTimeUnit() {
		// Integer division of an hour: a 120-pixel header gives 3,600,000 / 120 = 30,000 ms per
		// pixel, a width that doesn't divide an hour drops the remainder, and a width of 0 throws
		// ArithmeticException.
		return DateUtils.HOUR_IN_MILLIS / columnHeaderWidth;
	}

	/**
	 * The row header starts below the corner and the grid below the column header: grid rows are
	 * pushed down by the difference so that they line up with their headers.
	 */
	public int getTopOffset() {
		return cornerHeight - columnHeaderHeight;
	}

	public int getRowHeight() {
		return rowHeaderHeight;
	}

	public int getRowTop(int row) {
		return row * rowHeaderHeight;
	}

	public int getRowAt(int y) {
		// Floors for positive y: with rows 60 pixels high, y = 150 falls in row 2, which starts at
		// getRowTop(2) = 120.
		return y / rowHeaderHeight;
	}

	public int getRowsHeight(int rowCount) {
		return rowCount * rowHeaderHeight;
	}
}
