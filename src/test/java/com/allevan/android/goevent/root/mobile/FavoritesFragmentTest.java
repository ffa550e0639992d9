/*
 * Drives the favorites list shown in the main activity's secondary menu against a seeded database
 * and saved favorites. setUp writes venues, events, artists and shows, saves two event and two
 * artist favorites, starts the activity and waits for the first load. Tests then read the
 * adapter's cursor rows by their Title column, or the list view itself. Loading runs off the main
 * thread, so settle must follow every change whose reload is checked.
 */
package com.allevan.android.goevent.root.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.AppHelper;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.config.FavoritesSource;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.goframework.loader.SqlCursorLoader;
import com.allevan.android.goevent.goframework.widget.ItemLayout;
import com.allevan.android.goevent.goframework.widget.detail.itemview.ItemDetailView;
import com.allevan.android.goevent.modules.base.schedule.events.EventDetailItems;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "My festival": the favorites list of the main activity's secondary menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {
	private GOMainMobileActivity activity;
	private FavoritesFragment fragment;

	@Before
	public void setUp() throws Exception {
		SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
		db.execSQL("INSERT INTO Venues (_id, title) VALUES (1, 'Main Stage')");
		db.execSQL("INSERT INTO Events (_id, title, subtitle) VALUES (10, 'Opening', 'Party'), (11, 'Closing', NULL), (12, 'Other', NULL)");
		db.execSQL("INSERT INTO Artists (_id, title, subtitle) VALUES (20, 'Band', 'Rock'), (21, 'Solo', NULL)");
		// A past show without end (23:30 + 75 minutes) and a coming one; 12 is no favorite.
		db.execSQL("INSERT INTO Shows (_id, object_type, object_id, venue_id, ref_date, date_start, time_start, date_end, time_end) VALUES "
				+ "(100, 0, 10, 1, '2020-07-03', '2020-07-03', '23:30', NULL, NULL), "
				+ "(101, 2, 20, 1, '2099-07-04', '2099-07-04', '21:00', '2099-07-04', '22:00'), "
				+ "(102, 0, 12, 1, '2099-07-04', '2099-07-04', '20:00', NULL, NULL)");
		// Object type 0 marks events and 2 marks artists, matching the shows' object_type. Closing
		// and Solo have no show, so they are favorites without a schedule, and event 12 is never
		// saved.
		FavoritesSource.getInstance(RuntimeEnvironment.getApplication()).getEditor()
				.addFavorite("Opening", 0, 10).addFavorite("Closing", 0, 11)
				.addFavorite("Band", 2, 20).addFavorite("Solo", 2, 21).save();

		activity = Robolectric.buildActivity(GOMainMobileActivity.class).setup().get();
		fragment = (FavoritesFragment) activity.listFragment;
		settle();
	}

	/**
	 * Alternates 50 ms of main-looper time with 30 ms of real sleep, 20 times over, so background
	 * loads can finish and reach the adapter. That adds up to about 1 s of looper time and 0.6 s
	 * of wall time.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(30);
		}
	}

	/**
	 * The adapter's items are cursors already moved to their row, so each one is read directly.
	 */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < fragment.adapter.getCount(); i++)
			titles.add(AppHelper.getString((Cursor) fragment.adapter.getItem(i), "Title"));
		return titles;
	}

	private ListView list() {
		return (ListView) fragment.getView().findViewById(android.R.id.list);
	}

	@Test
	public void listsScheduledFavoritesFirstWithDateAndTime() {
		// Favorites with a show come first in show order, then those without one; event 12 is
		// absent because it is no favorite.
		assertEquals(Arrays.asList("Opening", "Band", "Closing", "Solo"), titles());

		// Row 1 is Band, and its detail view's first two texts are the show's day and month and
		// its start time.
		ItemLayout row = (ItemLayout) fragment.adapter.getView(1, null, list());
		ItemDetailView detail = (ItemDetailView) row.getContainer().getChildAt(0);
		assertEquals("4 Jul", ((TextView) detail.getChildAt(0)).getText().toString());
		assertEquals("21:00", ((TextView) detail.getChildAt(1)).getText().toString());
		// Scrolled to the first row not yet over: Band (Opening is over).
		assertEquals(1, list().getSelectedItemPosition());
	}

	@Test
	public void queryGivesShowsWithoutEndA75MinuteLength() {
		// Runs the loader's query directly on this thread, bypassing the loader manager, so the
		// caller must close the cursor.
		Cursor cursor = ((SqlCursorLoader) fragment.onCreateLoader(1, null)).loadInBackground();
		assertTrue(cursor.moveToFirst());
		assertEquals("Opening", AppHelper.getString(cursor, "Title"));
		// Opening starts at 23:30 with no end, so the 75 minutes carry it past midnight to 00:45
		// the next day. The subtitle is the venue's title, not the event's own subtitle.
		assertEquals("Main Stage", AppHelper.getString(cursor, "Subtitle"));
		assertEquals("2020-07-04", AppHelper.getString(cursor, "DateEnd"));
		assertEquals("00:45:00", AppHelper.getString(cursor, "TimeEnd"));
		// The last row, Solo, has no show, so IsSchedule is 0 and DateEnd stays null.
		assertTrue(cursor.moveToLast());
		assertEquals(0, AppHelper.getInt(cursor, "IsSchedule"));
		assertTrue(AppHelper.isNull(cursor, "DateEnd"));
		cursor.close();
	}

	@Test
	public void tapOpensTheTappedObjectsDetail() {
		// The last drawn row must not decide what opens.
		fragment.adapter.getView(3, null, list());
		// Position 0 is Opening, event 10 of type 0, so the intent must carry those values and not
		// Solo's from the drawn row 3.
		list().performItemClick(null, 0, 0);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(EventDetailItems.class, intent.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
		Bundle args = intent.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS");
		assertEquals(10, args.getInt("com.allevan.android.goevent.extra.GOEVENT_ID"));
		assertEquals(0, args.getInt("com.allevan.android.goevent.extra.GOEVENT_TYPE"));
	}

	@Test
	public void swipeRemovesTheRowAndTheFavorite() throws Exception {
		// Position 1 is Band; dismissing it drops the row from the adapter at once, before any
		// reload.
		fragment.onDismiss(null, 1);
		// Before the reload, the next row down is the one at that position.
		fragment.onDismiss(null, 1);
		assertEquals(Arrays.asList("Opening", "Solo"), titles());

		SharedPreferences preferences = activity.getSharedPreferences("favorites", 0);
		// The favorites store keeps its ids as strings for each kind of object; only artist 21 and
		// event 10 remain.
		assertEquals("21", preferences.getString("artists", null));
		assertEquals("10", preferences.getString("events", null));
		// After the reload, the list must still match what the two dismissals left.
		settle();
		assertEquals(Arrays.asList("Opening", "Solo"), titles());
		assertFalse(FavoritesSource.getInstance(activity).getEventIds().contains("11"));
	}

	@Test
	public void myFestivalLinkLeavesTheSecondaryMenusList() throws Exception {
		// Opens a second FavoritesFragment in the content frame. The fragment in the secondary
		// menu stays, and titles() still reads that one.
		activity.onFeatureClicked("myfestival");
		settle();
		FavoritesFragment linked = (FavoritesFragment) activity.getFragmentManager().findFragmentById(net.bime.R.id.content_frame);
		assertEquals(4, linked.adapter.getCount());
		assertEquals(Arrays.asList("Opening", "Band", "Closing", "Solo"), titles());

		// Dismissing Band in the linked list saves the change, and after settling the secondary
		// menu's list reloads without Band.
		linked.onDismiss(null, 1);
		settle();
		assertEquals(Arrays.asList("Opening", "Closing", "Solo"), titles());
	}

	@Test
	public void refreshesEveryMinuteOnlyWhileShown() {
		// run() queues itself again on the fragment's handler only while the fragment is visible
		// and not hidden. Once it is hidden, no callback is left queued, so the refreshing stops.
		PeriodicRefresher refresher = new PeriodicRefresher(fragment);
		fragment.isVisible = true;
		fragment.isHidden = false;
		refresher.run();
		assertTrue(fragment.handler.hasCallbacks(refresher));

		fragment.isHidden = true;
		refresher.run();
		assertFalse(fragment.handler.hasCallbacks(refresher));
	}
}
