/*
 * Turns a Date into text relative to the current time, through the platform's DateUtils.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * Timestamps shown relative to now ("5 minutes ago").
 */
public final class DateFormatUtils {

	private DateFormatUtils() {
	}

	public static String formatTimestamp(Context context, Date date) {
		if (date == null) {
			// A missing date shows as empty text rather than failing.
			return "";
		}
		// MINUTE_IN_MILLIS is the smallest unit reported, so seconds never appear in the text.
		return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
	}
}
