/*
 * Computes the scroll position once, in the constructor. It scans the cursor from its first row
 * and compares each row's end date and time, as text, with the given time. The cursor's own
 * position is restored afterwards. The rows are assumed to be sorted by date, so the first row not
 * yet over is where the list resumes.
 */
package com.allevan.android.goevent.goframework.section;

import android.database.Cursor;

import java.util.Date;
import java.util.Locale;

/**
 * The position a date-ordered list is scrolled to: its first row not yet over at a given time.
 * A row ends at its end columns (the start columns' names with "End" for "Start", such as DateEnd
 * for DateStart) where the cursor has them and they hold a value, else at its start; a row without
 * a date is never over. With every row over, the position is 0.
 */
public class DateScrollPosition {
	private final int position;

	public DateScrollPosition(Cursor cursor, String dateColumn, String timeColumn, Date now) {
		position = find(cursor, dateColumn, timeColumn, now);
	}

	/** The row index to scroll to. */
	public final int getPosition() {
		return position;
	}

	private static int find(Cursor cursor, String dateColumn, String timeColumn, Date now) {
		if (cursor == null) return 0;
		int dateIndex = cursor.getColumnIndexOrThrow(dateColumn);
		int timeIndex = cursor.getColumnIndexOrThrow(timeColumn);
		int dateEndIndex = endColumn(cursor, dateColumn, dateIndex);
		int timeEndIndex = endColumn(cursor, timeColumn, timeIndex);
		// SQLite's dates and times sort as text: "yyyy-MM-dd HH:mm".
		String current = String.format(Locale.US, "%tF %<tR", now);
		int saved = cursor.getPosition();
		int found = 0;
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			// A null end value falls back to the start column. Where endColumn found no end
			// column, both indexes are the same.
			String day = cursor.isNull(dateEndIndex) ? cursor.getString(dateIndex) : cursor.getString(dateEndIndex);
			String hour = cursor.isNull(timeEndIndex) ? cursor.getString(timeIndex) : cursor.getString(timeEndIndex);
			// A day without a time lasts until its end.
			String end = day + " " + (hour == null || hour.length() < 5 ? "24:00" : hour.substring(0, 5));
			// day == null is tested first, so a row without a date counts as not over even though
			// end then starts with "null".
			if (day == null || end.compareTo(current) >= 0) {
				found = cursor.getPosition();
				break;
			}
		}
		cursor.moveToPosition(saved);
		return found;
	}

	private static int endColumn(Cursor cursor, String startColumn, int startIndex) {
		// Example: "DateStart" gives "DateEnd". A name without "Start" maps to itself, which leads
		// back to the start column.
		int index = cursor.getColumnIndex(startColumn.replace("Start", "End"));
		return index >= 0 ? index : startIndex;
	}
}
