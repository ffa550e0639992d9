/*
 * Packs a grid position into one view id, with the row shifted above bit 16 and the column plus
 * one below it: row 2, column 3 gives 131072 + 4 = 131076.
 */
package com.allevan.android.goevent.modules.timeline;

/**
 * A position in the timeline grid: the row and the index of the item in that row.
 */
public class TimelineCell {

	public int row;
	public int column;

	/**
	 * A view id unique to the position, never 0 or View.NO_ID.
	 */
	public int getId() {
		return (row << 16) + column + 1;
	}
}
