/*
 * Drives the venue schedule fragment through its adapter rows, list clicks and toolbar. open
 * copies extra arguments, adds the venue id and launches the fragment through VenueTestData,
 * keeping every controller so tearDown can destroy them. row builds a fresh row view for a
 * position, and header reads that row's date header, null when hidden, so tests compare titles and
 * headers without a laid-out list. In the seeded rows venue 1 has three shows over two days and
 * venue 2 has one, and the tag filters work on the artists' tags column.
 */
package com.allevan.android.goevent.modules.base.schedule.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.config.FavoritesSource;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.goframework.widget.GOObjectListItemView;
import com.allevan.android.goevent.modules.base.schedule.artists.ArtistDetailItems;
import com.allevan.android.goevent.modules.googlemap.GoEventMapFragment;
import com.allevan.android.goevent.modules.googlemap.VenueInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.bime.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VenueScheduleFragmentTest {

	/**
	 * Prefix for the filter argument keys built in tagArgumentsFilterTheRowsAndTheBar.
	 */
	private static final String ARGS = "com.allevan.android.goevent.goframework.args.";

	private static final String MAP_ID = "com.allevan.android.goevent.fragment.ARGS_MAP_ID";

	private Context context;

	/**
	 * Every activity a test opens, so tearDown can destroy all of them and not only the last.
	 */
	private final List<ActivityController<GOOneFragmentActivity>> opened = new ArrayList<ActivityController<GOOneFragmentActivity>>();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		VenueTestData.seed(context);
	}

	@After
	public void tearDown() {
		// Destroyed fragments leave the favorites' listeners.
		for (final ActivityController<GOOneFragmentActivity> controller : opened) controller.destroy();
	}

	private VenueScheduleFragment open(final int venueId, final Bundle extra) {
		// Copying keeps the caller's bundle, including the shared Bundle.EMPTY, free of the venue
		// id.
		final Bundle args = new Bundle(extra);
		args.putInt("com.allevan.android.goevent.extra.VENUE_ID", venueId);
		final ActivityController<GOOneFragmentActivity> controller = VenueTestData.open(context, VenueScheduleFragment.class, args);
		opened.add(controller);
		return (VenueScheduleFragment) VenueTestData.fragment(controller.get());
	}

	private static GOObjectListItemView row(final VenueScheduleFragment fragment, final int position) {
		// A null convertView gives the adapter nothing to reuse, so each call binds a row view of
		// its own.
		return (GOObjectListItemView) fragment.adapter.getView(position, null, new FrameLayout(fragment.getActivity()));
	}

	private static String header(final GOObjectListItemView row) {
		// A hidden header counts as no header, so null marks a row that continues the previous
		// row's day.
		return row.header.getVisibility() == View.VISIBLE ? row.header.getText().toString() : null;
	}

	@Test
	public void listsTheVenueShowsUnderDateHeaders() throws Exception {
		final VenueScheduleFragment fragment = open(1, Bundle.EMPTY);
		assertEquals(3, fragment.adapter.getCount());
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// The seeded dates are parsed in a fixed locale, while the header text is expected in the
		// default locale's EEE d MMMM form.
		final SimpleDateFormat eeedmmmm = new SimpleDateFormat("EEE d MMMM", Locale.getDefault());
		final String[] titles = {"Pebbles", "Blue Notes", "Owls"};
		// Only the first show of each day carries a header. Shows 1 and 2 share a ref_date, so row
		// 1 has none, and show 3 starts a new day.
		final String[] headers = {eeedmmmm.format(format.parse("2026-07-10")), null, eeedmmmm.format(format.parse("2026-07-11"))};
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], row(fragment, i).title.getText().toString());
			assertEquals(headers[i], header(row(fragment, i)));
		}
	}

	@Test
	public void keepsTheQuerysOrderWithNightShowsAndOpensAtTheFirstShowNotOver() throws Exception {
		// Night shows belong to the day before (ref_date) and come after its evening shows.
		DatabaseHelper.getInstance(context).getDatabase().execSQL(
				"INSERT INTO Shows (_id, object_type, object_id, venue_id, ref_date, date_start, time_start, date_end, time_end) VALUES "
						+ "(5, 2, 2, 2, '2026-07-10', '2026-07-11', '00:30', '2026-07-11', '01:30'), "
						+ "(6, 2, 3, 2, '2099-07-10', '2099-07-10', '18:00', '2099-07-10', '19:00'), "
						+ "(7, 2, 1, 2, '2099-07-10', '2099-07-11', '00:30', '2099-07-11', '01:30')");
		// Venue 2 now has show 4 at 18:00 and night show 5 at 00:30, which falls on the next
		// calendar day but keeps the same ref_date. It also has two shows on a much later day, the
		// evening one before the night one.
		final VenueScheduleFragment fragment = open(2, Bundle.EMPTY);
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		final SimpleDateFormat eeedmmmm = new SimpleDateFormat("EEE d MMMM", Locale.getDefault());
		final String[] titles = {"Pebbles", "Blue Notes", "Owls", "Pebbles"};
		// Night show 5 sorts after evening show 4 and shares its header, so row 1 has none. The
		// much later day opens a new header at row 2.
		final String[] headers = {eeedmmmm.format(format.parse("2026-07-10")), null, eeedmmmm.format(format.parse("2099-07-10")), null};
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], row(fragment, i).title.getText().toString());
			assertEquals(headers[i], header(row(fragment, i)));
		}
		// The first load lands before Robolectric attaches the window; a reload opens the list again.
		fragment.reloadData();
		// settle runs the reload's background loader and the posted work it triggers before the
		// position is read.
		VenueTestData.settle();
		// Rows 0 and 1 are expected to have ended, so the list selects row 2, the earliest show
		// not yet over.
		assertEquals(2, ((ListView) fragment.getView().findViewById(android.R.id.list)).getSelectedItemPosition());
	}

	@Test
	public void tappingARowOpensThatShowsDetail() {
		final VenueScheduleFragment fragment = open(1, Bundle.EMPTY);
		final ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		// Binding the later rows leaves the cursor on the last one; the tapped first row must open.
		final View first = row(fragment, 0);
		row(fragment, 1);
		row(fragment, 2);
		// Position 0 with the first row's view must open show 1's detail, even though the cursor
		// now sits on position 2.
		list.performItemClick(first, 0, 0);
		final Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(ArtistDetailItems.class, intent.getSerializableExtra(GCOneFragmentActivity.EXTRA_CLASS));
		// Show 1's object_id is 1, so the detail opens that object.
		assertEquals(1, intent.getBundleExtra(GCOneFragmentActivity.EXTRA_ARGS).getInt("com.allevan.android.goevent.extra.GOEVENT_ID"));
	}

	/** The locate action's map arguments, or null when it is hidden. */
	private static Bundle locate(final VenueScheduleFragment fragment) {
		// A hidden action returns null without any click. Otherwise its click must start the map
		// screen, and that screen's arguments are returned.
		if (fragment.toolbar.findViewById(R.id.action_bar_locate).getVisibility() != View.VISIBLE) return null;
		fragment.toolbar.findViewById(R.id.action_bar_locate).performClick();
		final Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(GoEventMapFragment.class, intent.getSerializableExtra(GCOneFragmentActivity.EXTRA_CLASS));
		return intent.getBundleExtra(GCOneFragmentActivity.EXTRA_ARGS);
	}

	@Test
	public void locateOpensTheVenuesMapElseItsCoordinatesElseHides() {
		// Venue 1 is listed in MapVenues under map 5, so locate passes that map id.
		assertEquals(5, locate(open(1, Bundle.EMPTY)).getInt(MAP_ID));

		// Venue 2 has coordinates but no MapVenues row, so locate passes a VenueInfo with its own
		// latitude and longitude instead of a map id.
		final Bundle args = locate(open(2, Bundle.EMPTY));
		assertFalse(args.containsKey(MAP_ID));
		final VenueInfo info = (VenueInfo) args.getSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS");
		assertEquals(48.86, info.getLatitude(), 1e-9);
		assertEquals(2.36, info.getLongitude(), 1e-9);

		// Venue 3 has neither a map nor coordinates. Show 9 gives it one row, and the count check
		// confirms that the screen loaded before the hidden action is checked.
		DatabaseHelper.getInstance(context).getDatabase().execSQL(
				"INSERT INTO Shows (_id, object_type, object_id, venue_id, ref_date) VALUES (9, 2, 2, 3, '2026-07-10')");
		final VenueScheduleFragment neither = open(3, Bundle.EMPTY);
		assertEquals(1, neither.adapter.getCount());
		assertNull(locate(neither));

		final Bundle hidden = new Bundle();
		// The hide flag wins even for venue 1, which does have a map.
		hidden.putBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", true);
		final VenueScheduleFragment fragment = open(1, hidden);
		assertNull(locate(fragment));
		// Calling the toolbar action directly must still start nothing while the flag is set.
		fragment.onToolbarAction(R.id.action_bar_locate);
		assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
	}

	@Test
	public void theStarAddsAndRemovesTheFavorite() {
		final VenueScheduleFragment fragment = open(1, Bundle.EMPTY);
		final FavoritesSource favorites = FavoritesSource.getInstance(context);
		// Row 1 is Blue Notes, show 2, whose object_type and object_id are both 2, the pair that
		// isFavorite is asked about.
		assertFalse(favorites.isFavorite(2, 2));
		final GOObjectListItemView row = row(fragment, 1);
		// Each star click toggles the entry in FavoritesSource, the same store the assertions
		// read.
		row.star.performClick();
		assertTrue(favorites.isFavorite(2, 2));
		row.star.performClick();
		assertFalse(favorites.isFavorite(2, 2));
	}

	@Test
	public void tagArgumentsFilterTheRowsAndTheBar() {
		// No filter: every show, and no bar.
		VenueScheduleFragment fragment = open(1, Bundle.EMPTY);
		assertEquals(3, fragment.adapter.getCount());
		assertEquals(View.GONE, fragment.getFilterBar().getVisibility());

		// Filter tags: rows having all of them.
		final Bundle filter = new Bundle();
		// The artists carry tag 1 for Pebbles, tags 2 and 3 for Blue Notes, and tags 1 and 3 for
		// Owls, so only Owls has both 1 and 3.
		filter.putIntArray(ARGS + "FILTER_TAG_IDS", new int[] {1, 3});
		fragment = open(1, filter);
		assertEquals(1, fragment.adapter.getCount());
		assertEquals("Owls", row(fragment, 0).title.getText().toString());
		assertEquals(View.VISIBLE, fragment.getFilterBar().getVisibility());
		// The bar lists the filter tags' titles in the order given, tag 1 then tag 3.
		assertEquals("Rock, Family", fragment.getFilterBar().getText().toString());

		// Excluded tags: rows having none of them.
		final Bundle exclude = new Bundle();
		// Excluding tag 3 drops Blue Notes and Owls, leaving Pebbles.
		exclude.putIntArray(ARGS + "EXCLUDE_TAG_IDS", new int[] {3});
		fragment = open(1, exclude);
		assertEquals(1, fragment.adapter.getCount());
		assertEquals("Pebbles", row(fragment, 0).title.getText().toString());

		// Restricted tags win over the others: rows having one of them.
		final Bundle restricted = new Bundle(exclude);
		// The bundle still carries the exclusion of tag 3, yet Blue Notes and Owls both come back
		// because each has tag 2 or tag 3.
		restricted.putIntArray(ARGS + "RESTRICTED_TAG_IDS", new int[] {2, 3});
		fragment = open(1, restricted);
		assertEquals(2, fragment.adapter.getCount());

		// A filter that keeps no row hides the bar.
		final Bundle none = new Bundle();
		// No artist has both tag 1 and tag 2, so no row remains.
		none.putIntArray(ARGS + "FILTER_TAG_IDS", new int[] {1, 2});
		fragment = open(1, none);
		assertEquals(0, fragment.adapter.getCount());
		assertEquals(View.GONE, fragment.getFilterBar().getVisibility());
	}
}
