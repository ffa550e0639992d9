/*
 * Walks a cursor in a caller-given order and asks the subclass for each row's section, producing
 * one header slot per list position. This base class handles the change detection and null
 * sections. The cursor is left on the last row visited.
 */
package com.allevan.android.goevent.goframework.section;

import android.database.Cursor;

/**
 * The section headers of a list: a header where the section of a row differs from the row
 * above.
 */
public abstract class SectionHeaders<T> {

	protected final Cursor cursor;

	protected SectionHeaders(final Cursor cursor) {
		this.cursor = cursor;
	}

	/** The section of the cursor's current row. */
	protected abstract T getSection();

	/** The header text of a section. */
	protected abstract String getTitle(T section);

	/**
	 * The header of each list position, whose rows are the cursor rows in the given order: the
	 * section's title where the section changes, else null.
	 */
	public String[] getHeaders(final int[] order) {
		final String[] headers = new String[order.length];
		T previous = null;
		for (int i = 0; i < order.length; i++) {
			cursor.moveToPosition(order[i]);
			final T section = getSection();
			// Example: sections A, A, null, B give headers "A", null, null, "B". The first row
			// always gets a slot, but a null section never gets a title.
			if (i == 0 || (section == null ? previous != null : !section.equals(previous))) {
				headers[i] = section == null ? null : getTitle(section);
			}
			previous = section;
		}
		return headers;
	}
}
