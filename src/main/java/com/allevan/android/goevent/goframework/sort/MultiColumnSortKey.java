package com.allevan.android.goevent.goframework.sort;

import android.database.Cursor;

/**
 * Orders rows by several columns, the first one first.
 */
public class MultiColumnSortKey implements SortKey {

	private final String[] columns;

	public MultiColumnSortKey(final String[] columns) {
		this.columns = columns;
	}

	@Override
	public String getKey(final Cursor cursor) {
		final StringBuilder key = new StringBuilder();
		for (final String column : columns) {
			final int index = cursor.getColumnIndex(column);
			final String value = index < 0 ? null : cursor.getString(index);
			// A separator below any text character keeps "a" + "b" before "ab" + "".
			key.append(value == null ? "" : value).append('\u0001');
		}
		return key.toString();
	}
}
