/*
 * Checks that ConfigManager serves values from the AppConfiguration table and derives typed values
 * and a FriendFinderPhase from them. setUp empties the table, seed inserts rows, and then reset
 * makes the shared instance from getInstance reload. Without reset, the instance could still hold
 * rows read in an earlier test. Phase dates are built relative to the current clock, so the
 * expected phase holds on whatever day the test runs.
 */
package com.allevan.android.goevent.goframework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.allevan.android.goevent.deeplink.FriendFinderPhase;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

	private Context context;
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		db = DatabaseHelper.getInstance(context).getDatabase();
		db.execSQL("DELETE FROM AppConfiguration");
	}

	/**
	 * Takes alternating key and value arguments; an odd count fails with an index error on the
	 * last key. Binding the values as arguments keeps quotes in a value from breaking the SQL.
	 */
	private ConfigManager seed(String... keyValues) {
		for (int i = 0; i < keyValues.length; i += 2) {
			db.execSQL("INSERT INTO AppConfiguration (config_key, value) VALUES (?, ?)", new Object[] { keyValues[i], keyValues[i + 1] });
		}
		ConfigManager config = ConfigManager.getInstance(context);
		config.reset(context);
		return config;
	}

	private static String day(int offset) {
		// Formats today shifted by offset whole days of 86400000 ms each, so offset -2 gives the
		// date two days ago. Multiplying by a long literal keeps large offsets from overflowing
		// int.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	@Test
	public void valuesComeFromTheAppConfigurationTable() {
		ConfigManager config = seed("instagram_url", "http://example.org", "empty", "");
		assertEquals("http://example.org", config.get("instagram_url"));
		// An empty stored value reads as null, the same as a missing key.
		assertNull(config.get("empty"));
		assertNull(config.get("missing"));
	}

	@Test
	public void resetDropsRemovedRows() {
		ConfigManager config = seed("ticketing_provider_info", "box office");
		db.execSQL("DELETE FROM AppConfiguration");
		// reset must drop values whose rows are gone, not only add newly found ones.
		config.reset(context);
		assertNull(config.get("ticketing_provider_info"));
	}

	@Test
	public void getBooleanIsTrueOnlyForTrue() {
		// Upper-case TRUE counts as true; "yes" and "1" do not.
		ConfigManager config = seed("a", "TRUE", "b", "yes", "c", "1");
		assertTrue(config.getBoolean("a"));
		assertFalse(config.getBoolean("b"));
		assertFalse(config.getBoolean("c"));
		assertFalse(config.getBoolean("missing"));
	}

	@Test
	public void getIntGivesZeroForMissingOrNonNumeric() {
		// "4x" has a numeric prefix but is expected to give 0, not 4.
		ConfigManager config = seed("n", "42", "neg", "-3", "bad", "4x");
		assertEquals(42, config.getInt("n"));
		assertEquals(-3, config.getInt("neg"));
		assertEquals(0, config.getInt("bad"));
		assertEquals(0, config.getInt("missing"));
	}

	@Test
	public void friendFinderPhaseFollowsTheDates() {
		// A start two days ahead gives Before, a start behind with an end ahead gives During, and
		// both dates behind give After.
		assertEquals(FriendFinderPhase.Before, seed("friendfinder_date_start", day(2), "friendfinder_date_end", day(5)).getFriendFinderPhase());
		// seed only adds rows, so the table is emptied between cases to leave a single start and a
		// single end key.
		db.execSQL("DELETE FROM AppConfiguration");
		assertEquals(FriendFinderPhase.During, seed("friendfinder_date_start", day(-2), "friendfinder_date_end", day(2)).getFriendFinderPhase());
		db.execSQL("DELETE FROM AppConfiguration");
		assertEquals(FriendFinderPhase.After, seed("friendfinder_date_start", day(-5), "friendfinder_date_end", day(-2)).getFriendFinderPhase());
	}

	@Test
	public void friendFinderPhaseIsUnknownWithoutValidDates() {
		// A missing end date, or a start that does not parse as a date, gives Unknown.
		assertEquals(FriendFinderPhase.Unknown, seed("friendfinder_date_start", day(-2)).getFriendFinderPhase());
		db.execSQL("DELETE FROM AppConfiguration");
		assertEquals(FriendFinderPhase.Unknown, seed("friendfinder_date_start", "soon", "friendfinder_date_end", day(2)).getFriendFinderPhase());
	}
}
