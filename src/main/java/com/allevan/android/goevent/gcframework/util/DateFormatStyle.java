/*
 * Each constant holds the SimpleDateFormat pattern that DateHelper.format applies to a date.
 */
package com.allevan.android.goevent.gcframework.util;

/**
 * The date and time formats the app shows, by their patterns.
 */
public enum DateFormatStyle {
	dMMM("d MMM"),
	HHmm("HH:mm"),
	EEEdMMMM("EEE d MMMM");

	public final String pattern;

	DateFormatStyle(String pattern) {
		this.pattern = pattern;
	}
}
