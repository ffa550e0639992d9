/*
 * Checks QueryUtils' parsing of text into Date values and its query helper against the app
 * database. Dates are read as year-month-day and times as hours and minutes with optional seconds;
 * anything else, including null, gives null. The query test inserts one event, one artist and two
 * shows pointing at them. It then reads the ShowsExtended view to check that each show takes its
 * title and tags from the row chosen by object_type and object_id.
 */
package com.allevan.android.goevent.gcframework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.allevan.android.goevent.goframework.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class QueryUtilsTest {

	@Test
	public void parsesDatesAndTimesOrGivesNull() {
		assertEquals("2026-07-03", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(QueryUtils.parseDate("2026-07-03")));
		SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
		// A time without seconds is read with zero seconds.
		assertEquals("20:15:00", time.format(QueryUtils.parseTime("20:15")));
		assertEquals("21:30:05", time.format(QueryUtils.parseTime("21:30:05")));
		assertNull(QueryUtils.parseDate(null));
		assertNull(QueryUtils.parseDate("03/07/2026"));
		assertNull(QueryUtils.parseTime("late"));
	}

	@Test
	public void showsExtendedJoinsTheShownArtistOrEvent() {
		SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
		db.execSQL("INSERT INTO Events (_id, title, tags) VALUES (3, 'Parade', '7')");
		db.execSQL("INSERT INTO Artists (_id, title, tags) VALUES (3, 'Band', '8,9')");
		// Both shows use object_id 3, but show 1 has type 2 and show 2 has type 0. The same id
		// therefore selects the artist for show 1 and the event for show 2.
		db.execSQL("INSERT INTO Shows (_id, object_type, object_id, venue_id, ref_date) VALUES (1, 2, 3, 1, '2026-07-03'), (2, 0, 3, 1, '2026-07-04')");
		Cursor c = QueryUtils.query(db, "SELECT object_title, tags FROM ShowsExtended ORDER BY _id");
		c.moveToNext();
		assertEquals("Band", c.getString(0));
		assertEquals("8,9", c.getString(1));
		c.moveToNext();
		assertEquals("Parade", c.getString(0));
		c.close();
		// A query that fails, here on an unknown table, is expected to return null rather than
		// throw.
		assertNull(QueryUtils.query(db, "SELECT nothing FROM Nowhere"));
	}
}
