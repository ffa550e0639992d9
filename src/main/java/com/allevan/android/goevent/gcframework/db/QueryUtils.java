/*
 * Runs raw SQL on a given database and turns the app's date and time text into Date objects. Query
 * failures are logged and returned as null. The tag placeholder lets one SQL string carry an
 * optional filter condition. All parsing goes through one strict helper.
 */
package com.allevan.android.goevent.gcframework.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.allevan.android.goevent.goframework.filter.CursorSource;

/**
 * Queries on the app's database and the parsing of its date and time columns.
 */
public final class QueryUtils {

	/**
	 * The placeholder applyTagFilter swaps for the filter condition.
	 */
	private static final String TAG_FILTER = "##TAG_FILTER##";

	private QueryUtils() {
	}

	/**
	 * Run {@code sql} on {@code db}; null when the query fails.
	 */
	public static Cursor query(SQLiteDatabase db, String sql) {
		try {
			// Passes no selection arguments, so sql must already hold all its values.
			return db.rawQuery(sql, null);
		} catch (RuntimeException e) {
			Log.e("QueryUtils", "query failed: " + sql, e);
			return null;
		}
	}

	/**
	 * Same as {@code query}.
	 */
	public static Cursor rawQuery(SQLiteDatabase db, String sql) {
		return query(db, sql);
	}

	/**
	 * Put the source's SQL condition in place of ##TAG_FILTER## (nothing when there is no source).
	 */
	public static String applyTagFilter(String sql, CursorSource source) {
		String condition = source == null ? null : source.getSqlCondition();
		// String.replace swaps every occurrence: "WHERE 1 ##TAG_FILTER##" with no source becomes
		// "WHERE 1 ".
		return sql.replace(TAG_FILTER, condition == null ? "" : condition);
	}

	/**
	 * Parse a yyyy-MM-dd date; null for null or unparsable text.
	 */
	public static Date parseDate(String text) {
		return parse(text, "yyyy-MM-dd");
	}

	/**
	 * Parse a HH:mm or HH:mm:ss time; null for null or unparsable text.
	 */
	public static Date parseTime(String text) {
		// The trimmed length picks the pattern: "20:00:30" has 8 characters and uses HH:mm:ss,
		// while "20:00" has 5 and uses HH:mm.
		return parse(text, text != null && text.trim().length() > 5 ? "HH:mm:ss" : "HH:mm");
	}

	private static Date parse(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			// A new formatter each call means no formatter state is shared between threads;
			// Locale.US keeps the digits and separators fixed whatever the device language.
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			// Strict mode rejects a value such as "2015-02-30" instead of rolling it into March.
			format.setLenient(false);
			// DateFormat.parse reads from the start and ignores trailing text, so "2015-07-03
			// 20:00" still parses as the date.
			return format.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
