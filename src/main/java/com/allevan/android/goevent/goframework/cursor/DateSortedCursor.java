/*
 * A thin subclass that passes the cursor, the date and time column names and the reference time
 * straight to DateScrollPosition, adding no behaviour of its own.
 */
package com.allevan.android.goevent.goframework.cursor;

import android.database.Cursor;

import com.allevan.android.goevent.goframework.section.DateScrollPosition;

import java.util.Date;

/**
 * A loaded date-ordered cursor's scroll position: its first row not yet over at now (the rule of
 * DateScrollPosition).
 */
public class DateSortedCursor extends DateScrollPosition {

	public DateSortedCursor(Cursor cursor, String dateColumn, String timeColumn, Date now) {
		super(cursor, dateColumn, timeColumn, now);
	}
}
