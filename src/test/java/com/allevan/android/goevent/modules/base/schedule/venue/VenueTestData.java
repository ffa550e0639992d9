/*
 * Provides shared setup for the venue tests. seed wipes and refills the venue, artist, show, tag,
 * map and photo tables, then resets MapManager so it rereads them. open starts a
 * GOOneFragmentActivity with the intent DeepLinkRouter builds and waits for its loaders through
 * settle. Tests call seed in setUp before any open, and fragment finds the screen in the
 * activity's content container.
 */
package com.allevan.android.goevent.modules.base.schedule.venue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.config.maps.MapManager;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Seeds venues, shows and tags, and opens a fragment in its own activity as the app does.
 */
final class VenueTestData {

	private VenueTestData() {
	}

	static void seed(final Context context) {
		final SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
		// Clearing every table first keeps the ids below fixed and keeps rows inserted by an
		// earlier test out of the next one.
		for (final String table : new String[] {"Venues", "Artists", "Shows", "Tags", "Maps", "MapVenues", "Photos"})
			db.execSQL("DELETE FROM " + table);
		// Venue 1 fills every optional column and has a tag, a photo and a place on map 5. Venue 2
		// has only coordinates, and venue 3 only a tag. Shows 1 to 3 belong to venue 1 across two
		// days, and show 4 belongs to venue 2.
		final String[] sql = {
				"INSERT INTO Tags (_id, type, title) VALUES (1, 2, 'Rock'), (2, 2, 'Jazz'), (3, 2, 'Family'), (4, 4, 'Covered')",
				"INSERT INTO Venues (_id, title, subtitle, gps_latitude, gps_longitude, description, link1, generic1, photo_credit, tags, photo_suffix) VALUES "
						+ "(1, 'Main Stage', 'North field', 48.85, 2.35, 'Food &amp; Drinks', 'https://example.org', 'Open late', 'J. Doe', '4', 'a'), "
						+ "(2, 'Club Tent', 'South field', 48.86, 2.36, NULL, NULL, NULL, NULL, NULL, NULL), "
						+ "(3, 'Barn', 'Farm', NULL, NULL, NULL, NULL, NULL, NULL, '4', NULL)",
				"INSERT INTO Photos (object_type, object_id, photo_suffix, image) VALUES (4, 1, 'a', X'89504E470D0A1A0A0000000D4948445200000001000000010802000000907753DE0000000C4944415478DA637816C8000003580138F084CFFD0000000049454E44AE426082')",
				"INSERT INTO Maps (_id, title) VALUES (5, 'Site')",
				"INSERT INTO MapVenues (map_id, venue_id, latitude, longitude) VALUES (5, 1, 48.85, 2.35)",
				"INSERT INTO Artists (_id, title, tags) VALUES (1, 'Pebbles', '1'), (2, 'Blue Notes', '2,3'), (3, 'Owls', '1,3')",
				"INSERT INTO Shows (_id, object_type, object_id, venue_id, ref_date, date_start, time_start, time_end) VALUES "
						+ "(1, 2, 1, 1, '2026-07-10', '2026-07-10', '20:00', '21:00'), "
						+ "(2, 2, 2, 1, '2026-07-10', '2026-07-10', '22:00', '23:00'), "
						+ "(3, 2, 3, 1, '2026-07-11', '2026-07-11', '21:00', '22:00'), "
						+ "(4, 2, 1, 2, '2026-07-10', '2026-07-10', '18:00', '19:00')"};
		for (final String statement : sql) db.execSQL(statement);
		// Reset after the Maps and MapVenues rows change, so MapManager reads the seeded maps.
		MapManager.getInstance(context).reset(context);
	}

	/** Opens the fragment as DeepLinkRouter's intent does and lets its loaders deliver. */
	static ActivityController<GOOneFragmentActivity> open(final Context context,
			final Class<? extends Fragment> fragmentClass, final Bundle args) {
		// setup takes the activity through create, start and resume, so the fragment and its
		// loaders are already running when settle begins.
		final ActivityController<GOOneFragmentActivity> controller = Robolectric.buildActivity(
				GOOneFragmentActivity.class, DeepLinkRouter.getFragmentIntentWithArgs(context, fragmentClass, args)).setup();
		settle();
		return controller;
	}

	static Fragment fragment(final Activity activity) {
		// The activity hosts its single fragment in the content container.
		return activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Runs posted work until the background loaders have delivered. */
	static void settle() {
		// Each of the 20 rounds idles the main looper for 20 ms of shadow time to run posted
		// callbacks, then sleeps 20 ms of real time so background loader threads can finish. That
		// comes to about 400 ms of real waiting in total.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (final InterruptedException e) {
				// The interrupt flag is restored for callers, and the loop goes on.
				Thread.currentThread().interrupt();
			}
		}
	}
}
