package com.allevan.android.goevent.goframework.sort;

import android.database.Cursor;

/**
 * What list rows are ordered or grouped by.
 */
public interface SortKey {

	/**
	 * The key of the cursor's current row; keys compare as text.
	 */
	String getKey(Cursor cursor);
}
