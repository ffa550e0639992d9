/*
 * Builds one line of text from a start date, an optional start time, and an optional end date and
 * end time, using DateHelper with the EEEdMMMM and HHmm styles.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;

import java.util.Date;

/**
 * A show's dates and times as one text, such as "Fri 3 July 20:00 - 21:15".
 */
public final class DateRangeFormatter {

	private DateRangeFormatter() {
	}

	/**
	 * The times may be null; the end date is shown only when it is another day than the start.
	 */
	public static String format(Context context, Date dateStart, Date timeStart, Date dateEnd, Date timeEnd) {
		StringBuilder s = new StringBuilder(DateHelper.format(context, DateFormatStyle.EEEdMMMM, dateStart));
		if (timeStart != null) {
			s.append(' ').append(DateHelper.format(context, DateFormatStyle.HHmm, timeStart));
		}
		// Days are compared by their formatted text, so two Dates on the same calendar day at
		// different hours count as the same day and the end date is left out.
		boolean otherDay = dateEnd != null && !DateHelper.format(context, DateFormatStyle.EEEdMMMM, dateEnd).equals(DateHelper.format(context, DateFormatStyle.EEEdMMMM, dateStart));
		// Example: Fri 3 July 20:00 ending the same day at 21:15 gives "Fri 3 July 20:00 - 21:15";
		// ending Sat 4 July with no times gives "Fri 3 July - Sat 4 July".
		if (otherDay || timeEnd != null) {
			s.append(" - ");
			if (otherDay) {
				s.append(DateHelper.format(context, DateFormatStyle.EEEdMMMM, dateEnd));
				if (timeEnd != null) {
					// The space goes in only when both an end date and an end time follow.
					s.append(' ');
				}
			}
			if (timeEnd != null) {
				s.append(DateHelper.format(context, DateFormatStyle.HHmm, timeEnd));
			}
		}
		return s.toString();
	}
}
