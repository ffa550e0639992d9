/*
 * Checks how the left menu lays out its feature cells: which features appear for the seeded
 * configuration, that they fill rows of three, and that the feature area's bottom padding leaves
 * room for the footer and sponsor. Each test seeds through GOMainMobileActivityTest.seed before
 * start builds the activity, because the menu is built from the data read at that point.
 */
package com.allevan.android.goevent.root.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.goframework.config.maps.MapManager;

import java.util.ArrayList;
import java.util.List;

import net.bime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The menu's art: 240 px wide, 80 px feature buttons (three a row), a 40 px fixed footer and a
 * 48 px sponsor.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuFragmentTest {

	private ViewGroup menu;

	private void start() {
		GOMainMobileActivity activity = Robolectric.buildActivity(GOMainMobileActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		menu = (ViewGroup) activity.findViewById(R.id.menu_frame);
	}

	/** The rows of feature cells, each as its cells' tags. */
	private List<List<Object>> rows() {
		ViewGroup content = (ViewGroup) menu.findViewById(R.id.left_menu_content);
		List<List<Object>> rows = new ArrayList<List<Object>>();
		for (int r = 0; r < content.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) content.getChildAt(r);
			List<Object> tags = new ArrayList<Object>();
			for (int c = 0; c < row.getChildCount(); c++)
				tags.add(row.getChildAt(c).getTag());
			rows.add(tags);
		}
		return rows;
	}

	@Test
	public void hidesFeaturesThatAreNotConfigured() {
		GOMainMobileActivityTest.seed();
		start();

		// With no settings and no maps, maps, tickets and network are left out, and the remaining
		// four fill one full row and one partial row.
		assertEquals("[[discover, shows, artists], [infos]]", rows().toString());
		// The description comes from the seeded label list, the last of its seven names.
		assertEquals("Infos", menu.findViewWithTag("infos").getContentDescription());
	}

	@Test
	public void showsConfiguredFeaturesThreeToARow() {
		GOMainMobileActivityTest.seed("instagram_url", "https://instagram.example.org",
				"ticketing_provider_info", "{\"url\": \"https://tickets.example.org\"}");
		// The map row is inserted after seed's reset, so the map cache is reset again to see it.
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase()
				.execSQL("INSERT INTO Maps (_id, title, latitude, longitude) VALUES (1, 'Site', 48.85, 2.35)");
		MapManager.getInstance(RuntimeEnvironment.getApplication()).reset(RuntimeEnvironment.getApplication());
		start();

		// With these inputs all seven features appear, in rows of three, three and one.
		assertEquals("[[discover, shows, artists], [maps, tickets, network], [infos]]", rows().toString());
	}

	@Test
	@Config(qualifiers = "fr")
	public void deviceInAnotherLanguageShowsTheEnglishMenu() {
		GOMainMobileActivityTest.seed();
		start();

		// A French locale still yields the same English-tagged cells in the same order.
		assertEquals("[[discover, shows, artists], [infos]]", rows().toString());
		assertEquals(40 + 48, menu.findViewById(R.id.features_layout).getPaddingBottom());
	}

	@Test
	public void lastFeatureRowClearsFooterAndSponsor() {
		GOMainMobileActivityTest.seed();
		start();

		// The bottom padding is the 40 px footer plus the 48 px sponsor, so neither covers the
		// last feature row.
		assertEquals(40 + 48, menu.findViewById(R.id.features_layout).getPaddingBottom());
	}
}
