/*
 * Checks the item list the venue detail screen builds from seeded database rows. open turns a
 * venue id into arguments and launches the screen through VenueTestData. describe flattens the
 * adapter into short labels, and find maps a label back to its adapter item so a test can build
 * that item's view and click it. Every test starts from the rows setUp seeds, so an insert made
 * inside one test never reaches the next.
 */
package com.allevan.android.goevent.modules.base.schedule.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.goframework.GOObjectHelper;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.goframework.widget.detail.item.ButtonItem;
import com.allevan.android.goevent.goframework.widget.detail.item.DescriptionItem;
import com.allevan.android.goevent.goframework.widget.detail.item.HeaderItem;
import com.allevan.android.goevent.goframework.widget.detail.item.PhotoItem;
import com.allevan.android.goevent.goframework.widget.detail.item.SeparatorItem;
import com.allevan.android.goevent.goframework.widget.detail.item.ShowItem;
import com.allevan.android.goevent.goframework.widget.detail.item.SubtitleItem;
import com.allevan.android.goevent.goframework.widget.detail.item.TagItem;
import com.allevan.android.goevent.modules.base.schedule.artists.ArtistDetailItems;
import com.allevan.android.goevent.modules.googlemap.GoEventMapFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VenueDetailItemsTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		VenueTestData.seed(context);
	}

	private ListView open(final int venueId) {
		final Bundle args = GOObjectHelper.getObjectData(4, venueId);
		final Activity activity = VenueTestData.open(context, VenueDetailItems.class, args).get();
		// The fragment's root view is the list itself, so its adapter holds the detail items in
		// display order.
		return (ListView) VenueTestData.fragment(activity).getView();
	}

	/** Each item as "Kind:text", "-" for a separator. */
	private static List<String> describe(final ListView list) {
		// Items of any other kind add no label, so indexes into the returned list match adapter
		// positions only while every item is one of the kinds below.
		final List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			final Object item = list.getAdapter().getItem(i);
			if (item instanceof SeparatorItem) items.add("-");
			else if (item instanceof DescriptionItem) items.add("Description:" + ((DescriptionItem) item).text);
			else if (item instanceof SubtitleItem) items.add("Subtitle:" + ((SubtitleItem) item).text);
			else if (item instanceof TagItem) items.add("Tag:" + ((TagItem) item).name);
			else if (item instanceof ButtonItem) items.add("Button:" + ((ButtonItem) item).imageName);
			else if (item instanceof HeaderItem) items.add("Header");
			else if (item instanceof PhotoItem) items.add("Photo");
			else if (item instanceof ShowItem) items.add("Show:" + ((ShowItem) item).title);
		}
		return items;
	}

	private static Object find(final ListView list, final String description) {
		// indexOf returns the first match, so find(list, "Header") gives the venue's own header
		// and never the later schedule header.
		return list.getAdapter().getItem(describe(list).indexOf(description));
	}

	@Test
	public void showsTheVenueAndItsSections() {
		final ListView list = open(1);
		final String[] expected = {"Header", "Photo", "Description:\u00a9 J. Doe", "Tag:Covered", "-", "Subtitle:North field",
				"Description:Food & Drinks", "-",
				"Button:detail_button_link", "-", "Description:Open late", "-",
				"Button:detail_button_share_android", "-",
				"Button:detail_button_locate", "-",
				"Header", "Show:Pebbles", "Show:Blue Notes", "Show:Owls", "-"};
		assertEquals(Arrays.asList(expected), describe(list));

		// The locate button opens the venue's map; a show opens its object's detail.
		final FrameLayout parent = new FrameLayout(list.getContext());
		assertEquals("Main Stage", ((HeaderItem) find(list, "Header")).text);
		// A non-null drawable shows that the Photos row matching venue 1's id and photo_suffix was
		// loaded into the view.
		assertNotNull(((ImageView) ((PhotoItem) find(list, "Photo")).newView(list.getContext(), parent)).getDrawable());
		((ButtonItem) find(list, "Button:detail_button_locate")).newView(list.getContext(), parent).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GoEventMapFragment.class, intent.getSerializableExtra(GCOneFragmentActivity.EXTRA_CLASS));
		// Venue 1 appears in MapVenues under map 5, so the locate button opens that map by id.
		assertEquals(5, intent.getBundleExtra(GCOneFragmentActivity.EXTRA_ARGS).getInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID"));
		((ShowItem) find(list, "Show:Owls")).newView(list.getContext(), parent).performClick();
		intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ArtistDetailItems.class, intent.getSerializableExtra(GCOneFragmentActivity.EXTRA_CLASS));
		// Owls is show 3, whose object_id is 3, so the detail opens with that id.
		assertEquals(3, intent.getBundleExtra(GCOneFragmentActivity.EXTRA_ARGS).getInt("com.allevan.android.goevent.extra.GOEVENT_ID"));
	}

	@Test
	public void aSeparatorComesBeforeTheSubtitleOnlyAfterTags() {
		// Position 0 is always the header, so each sublist starts just after it. Venue 3 has a tag
		// but no photo, and venue 2 has neither credits nor tags. Venue 6, inserted here with
		// credits but no tags, coordinates or map, supplies the credits-only case.
		DatabaseHelper.getInstance(context).getDatabase().execSQL(
				"INSERT INTO Venues (_id, title, subtitle, photo_credit) VALUES (6, 'Hut', 'Woods', 'A. Lens')");
		// No credits, a tag: separated, and the section ends.
		assertEquals(Arrays.asList("Tag:Covered", "-", "Subtitle:Farm", "-"), describe(open(3)).subList(1, 5));
		// No credits, no tag.
		assertEquals(Arrays.asList("Subtitle:South field", "-"), describe(open(2)).subList(1, 3));
		// Credits alone: no separator, and the section stays open.
		assertEquals(Arrays.asList("Description:\u00a9 A. Lens", "Subtitle:Woods", "Button:detail_button_share_android"),
				describe(open(6)).subList(1, 4));
	}
}
