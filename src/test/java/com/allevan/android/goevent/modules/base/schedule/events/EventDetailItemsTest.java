/*
 * Opens event and artist detail fragments in GOOneFragmentActivity over a seeded database and
 * inspects the items in the fragment's list adapter. open inserts a venue, plus an event and an
 * artist that share id 10, and one show tied to the event. It then builds the launch intent with
 * GOObjectHelper.getObjectData for the requested type and id. The event test expects subtitle and
 * decoded description text, plus a show button naming the time and venue that opens
 * VenueDetailItems for the venue. The artist test expects the artist's row and none of the event's
 * shows.
 */
package com.allevan.android.goevent.modules.base.schedule.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.goframework.GOObjectHelper;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.goframework.widget.detail.item.ButtonItem;
import com.allevan.android.goevent.goframework.widget.detail.item.DescriptionItem;
import com.allevan.android.goevent.goframework.widget.detail.item.SubtitleItem;
import com.allevan.android.goevent.modules.base.schedule.artists.ArtistDetailItems;
import com.allevan.android.goevent.modules.base.schedule.venue.VenueDetailItems;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventDetailItemsTest {

	/**
	 * Inserts the same fixed ids on every call; each test calls it once.
	 */
	private Activity open(Class<? extends android.app.Fragment> detail, int type, int id) {
		SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
		db.execSQL("INSERT INTO Venues (_id, title) VALUES (1, 'Main Stage')");
		db.execSQL("INSERT INTO Events (_id, title, subtitle, description) VALUES (10, 'Opening', 'Party', 'Fun &amp; games')");
		db.execSQL("INSERT INTO Artists (_id, title, subtitle) VALUES (10, 'Band', 'Rock')");
		db.execSQL("INSERT INTO Shows (_id, object_type, object_id, venue_id, ref_date, date_start, time_start) VALUES "
				+ "(100, 0, 10, 1, '2030-07-03', '2030-07-03', '20:00')");
		return Robolectric.buildActivity(GOOneFragmentActivity.class, DeepLinkRouter.getFragmentIntentWithArgs(
				RuntimeEnvironment.getApplication(), detail, GOObjectHelper.getObjectData(type, id))).setup().get();
	}

	private static List<Object> items(Activity activity) {
		// The fragment's root view is expected to be the ListView itself.
		ListView list = (ListView) activity.getFragmentManager().findFragmentById(android.R.id.content).getView();
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(list.getAdapter().getItem(i));
		return items;
	}

	@Test
	public void showsTheEventAndItsShowsOpeningTheVenue() {
		Activity activity = open(EventDetailItems.class, 0, 10);
		List<String> texts = new ArrayList<String>();
		ButtonItem show = null;
		for (Object item : items(activity)) {
			if (item instanceof SubtitleItem) texts.add(((SubtitleItem) item).text);
			if (item instanceof DescriptionItem) texts.add(((DescriptionItem) item).text);
			// The show's button is found by its text ending with the venue title.
			if (item instanceof ButtonItem && ((ButtonItem) item).text.endsWith("Main Stage")) show = (ButtonItem) item;
		}
		// The stored description holds an HTML entity that is expected to be decoded to a plain
		// ampersand.
		assertTrue(texts.contains("Party") && texts.contains("Fun & games"));
		assertTrue(show.text.contains("20:00"));

		// The click is given the fragment's view. The activity it starts is recorded by the shadow
		// instead of being launched.
		show.listener.onClick(activity.getFragmentManager().findFragmentById(android.R.id.content).getView());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The extras name the fragment class to show and its arguments, which carry the venue id
		// 1.
		assertEquals(VenueDetailItems.class, intent.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
		assertEquals(1, intent.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS")
				.getInt("com.allevan.android.goevent.extra.GOEVENT_ID"));
	}

	@Test
	public void artistReadsTheArtistsTableAndItsOwnShows() {
		List<String> texts = new ArrayList<String>();
		// Type 2 with id 10 names the artist, whose id matches the event's.
		for (Object item : items(open(ArtistDetailItems.class, 2, 10))) {
			if (item instanceof SubtitleItem) texts.add(((SubtitleItem) item).text);
			if (item instanceof ButtonItem) texts.add(((ButtonItem) item).text);
		}
		// The event 10's show is not the artist 10's.
		assertEquals("Rock", texts.get(0));
		// Every collected text is checked, so any button for the event's show would fail here.
		for (String text : texts) assertTrue(!text.contains("Main Stage"));
	}
}
