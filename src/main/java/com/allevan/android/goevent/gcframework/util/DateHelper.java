/*
 * Formats a date with one of the DateFormatStyle patterns, and finds the difference between two
 * dates in milliseconds.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and arithmetic.
 */
public final class DateHelper {

	private DateHelper() {
	}

	/**
	 * {@code date} in {@code style}, in the device language.
	 */
	public static String format(Context context, DateFormatStyle style, Date date) {
		// Locale.getDefault makes day and month names follow the device language; a new formatter
		// is made for each call.
		return new SimpleDateFormat(style.pattern, Locale.getDefault()).format(date);
	}

	/**
	 * The span from {@code start} to {@code end}, as a Date whose getTime() is that span in milliseconds.
	 */
	public static Date subtract(Date end, Date start) {
		// With end at 10:00 and start at 09:15 the result is new Date(2700000), meaning 45
		// minutes; an end before the start gives a negative value.
		return new Date(end.getTime() - start.getTime());
	}
}
