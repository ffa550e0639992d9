/*
 * A MultiColumnSortKey with a single column, so its key is that column's text plus the separator.
 */
package com.allevan.android.goevent.goframework.sort;

/**
 * Orders rows by one column.
 */
public class ColumnSortKey extends MultiColumnSortKey {

	public ColumnSortKey(final String column) {
		super(new String[] {column});
	}
}
