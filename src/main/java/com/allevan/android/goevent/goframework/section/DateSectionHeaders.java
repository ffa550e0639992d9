/*
 * Gives SectionHeaders a Date read from one column of the current row, and formats it with the
 * given style. Sections are compared with Date.equals, so two rows share a header only when their
 * Dates are the same instant.
 */
package com.allevan.android.goevent.goframework.section;

import android.database.Cursor;
import android.support.v4.content.AppHelper;

import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateHelper;

import java.util.Date;

/**
 * A header where the date of a date column changes, such as "Fri 12 July".
 */
public class DateSectionHeaders extends SectionHeaders<Date> {

	private final String column;

	private final DateFormatStyle style;

	public DateSectionHeaders(final Cursor cursor, final String column, final DateFormatStyle style) {
		super(cursor);
		this.column = column;
		this.style = style;
	}

	@Override
	protected Date getSection() {
		return AppHelper.getDate(cursor, column);
	}

	@Override
	protected String getTitle(final Date section) {
		return DateHelper.format(null, style, section);
	}
}
