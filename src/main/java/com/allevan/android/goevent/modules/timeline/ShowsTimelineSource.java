/*
 * run() queries every show joined to its venue in one pass, sorted by venue title then id.
 * Consecutive rows with the same venue id are grouped into one list in rows, which stays parallel
 * to venues. It also tracks the earliest start and the latest end, and once the cursor is done it
 * widens them to whole hours for the grid. The counts are volatile so the UI thread can read
 * progress while the worker fills them. venues, rows and the bounds are plain fields, written
 * before done is set and the callback is posted.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.modules.timeline.adapter.TimelineItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Loads the shows of every venue in the background (run()): one row per venue with shows, its shows
 * in order of start. A show without an end lasts 75 minutes, as in the favorites.
 */
public class ShowsTimelineSource implements TimelineStatus, Runnable {

	/**
	 * End falls back to start plus 75 minutes when time_end is null, and uses date_start when
	 * date_end is null; DATETIME's output matches the pattern run() parses. Ordering by _id after
	 * the title keeps two venues with the same title in separate runs, which the grouping in run()
	 * needs.
	 */
	private static final String QUERY = "SELECT Venues.title AS VenueTitle, "
			+ "ShowsExtended.venue_id AS VenueId, "
			+ "ShowsExtended.object_title AS Title, "
			+ "DATETIME(ShowsExtended.date_start, ShowsExtended.time_start) AS Start, "
			+ "CASE WHEN ShowsExtended.time_end IS NULL THEN "
			+ "DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes') ELSE "
			+ "DATETIME(COALESCE(ShowsExtended.date_end, ShowsExtended.date_start), ShowsExtended.time_end) END AS End "
			+ "FROM ShowsExtended, Venues "
			+ "WHERE ShowsExtended.venue_id = Venues._id "
			+ "ORDER BY Venues.title COLLATE LOCALIZED ASC, Venues._id, Start, End";

	/** A show placed in the grid. */
	public static class ShowItem extends TimelineItem {
		public final String title;

		public ShowItem(String title, long start, long end) {
			super(start, end);
			this.title = title;
		}
	}

	private final Context context;
	private final Runnable onLoaded;
	private volatile boolean done;
	private volatile int loadedCount;
	/**
	 * -1 means the query has not run yet.
	 */
	private volatile int totalCount = -1;

	final List<String> venues = new ArrayList<String>();
	final List<List<Object>> rows = new ArrayList<List<Object>>();
	long gridStart;
	long end;
	long gridEnd;

	/**
	 * @param onLoaded run on the main thread once the load is done
	 */
	public ShowsTimelineSource(Context context, Runnable onLoaded) {
		// The application context is kept so the worker thread holds no activity.
		this.context = context.getApplicationContext();
		this.onLoaded = onLoaded;
	}

	@Override
	public boolean isPending() {
		// True only after a finished load that found no shows.
		return done && totalCount == 0;
	}

	@Override
	public int getLoadedCount() {
		return loadedCount;
	}

	@Override
	public int getTotalCount() {
		return totalCount;
	}

	@Override
	public void run() {
		// No time zone is set, so the strings are read as the device's local time; the format is
		// created per call and not shared between threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		long first = Long.MAX_VALUE;
		long last = Long.MIN_VALUE;
		// MIN_VALUE is a sentinel that no real id matches, so the first row always opens a new
		// venue.
		long venueId = Long.MIN_VALUE;
		Cursor cursor = DatabaseHelper.getInstance(context).getDatabase().rawQuery(QUERY, null);
		try {
			totalCount = cursor.getCount();
			while(cursor.moveToNext()) {
				// Relies on the ORDER BY: a venue's rows arrive together, so a change of id starts
				// a new row. Column indexes follow the SELECT: 0 venue title, 1 venue id, 2 show
				// title, 3 Start, 4 End.
				if(cursor.getLong(1) != venueId) {
					venueId = cursor.getLong(1);
					venues.add(cursor.getString(0));
					rows.add(new ArrayList<Object>());
				}
				long start = format.parse(cursor.getString(3)).getTime();
				long stop = format.parse(cursor.getString(4)).getTime();
				rows.get(rows.size() - 1).add(new ShowItem(cursor.getString(2), start, stop));
				first = Math.min(first, start);
				last = Math.max(last, stop);
				loadedCount++;
			}
		} catch(ParseException e) {
			// A string the pattern can't read aborts the whole load as an unchecked exception; the
			// cursor still closes in finally, done stays false and onLoaded is not posted.
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		// With no shows the bounds stay 0 and first and last go unused.
		if(totalCount > 0) {
			// The grid spans whole hours, one column header each.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(first);
			// Truncates first down to its hour in the default time zone, e.g. 18:40 gives 18:00.
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			gridStart = calendar.getTimeInMillis();
			end = last;
			// Rounds last up to a whole hour past gridStart: start 18:00 and last 22:15 give
			// (4h15m + 1h - 1ms) / 1h = 5 hours, so gridEnd is 23:00, while a last of exactly
			// 22:00 stays 22:00.
			gridEnd = gridStart + (last - gridStart + DateUtils.HOUR_IN_MILLIS - 1) / DateUtils.HOUR_IN_MILLIS * DateUtils.HOUR_IN_MILLIS;
		}
		// done is set before the post, so isPending is already correct when onLoaded runs.
		done = true;
		// onLoaded runs on the main thread through a Handler on the main looper, whatever thread
		// run() was on.
		new Handler(Looper.getMainLooper()).post(onLoaded);
	}
}
