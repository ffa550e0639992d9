/*
 * Checks the main phone activity's navigation: the left feature menu, the content frame, external
 * links, the action bar's buttons and popups, and the reaction to a newly added favorite. Every
 * test starts from seed, which rewrites the configuration, translation and map tables and resets
 * the matching caches before the activity is built. The main looper is idled after clicks so that
 * posted fragment work has run before the assertions.
 */
package com.allevan.android.goevent.root.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.goframework.HomeFragment;
import com.allevan.android.goevent.goframework.config.ConfigManager;
import com.allevan.android.goevent.goframework.config.SyncLock;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.goframework.config.maps.MapManager;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.modules.base.schedule.artists.ArtistListFragment;

import net.bime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GOMainMobileActivityTest {

	private GOMainMobileActivity activity;

	/** Seeds the menu's texts and the given settings, then reloads the app's caches. */
	static void seed(String... settings) {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
		// The three tables are emptied first, so each call starts from only the rows it inserts.
		db.execSQL("DELETE FROM AppConfiguration");
		db.execSQL("DELETE FROM Translations");
		db.execSQL("DELETE FROM Maps");
		// Translation 100400 holds the menu labels as one comma-separated list in feature order,
		// and 100401 holds the sponsor link.
		db.execSQL("INSERT INTO Translations (id, text) VALUES (100400, 'Discover,Shows,Artists,Maps,Tickets,Network,Infos')");
		db.execSQL("INSERT INTO Translations (id, text) VALUES (100401, 'https://sponsor.example.org')");
		// Settings come as key and value pairs, so an odd count throws on the missing value.
		for (int i = 0; i < settings.length; i += 2)
			db.execSQL("INSERT INTO AppConfiguration (config_key, value) VALUES (?, ?)", new Object[] { settings[i], settings[i + 1] });
		// Resetting after the inserts makes the shared instances read the tables again instead of
		// keeping values from earlier reads.
		ConfigManager.getInstance(context).reset(context);
		Translations.getInstance(context).reset(context);
		MapManager.getInstance(context).reset(context);
	}

	@Before
	public void setUp() {
		// A ticketing setting with a url makes the tickets feature appear in the menu.
		seed("ticketing_provider_info", "{\"url\": \"https://tickets.example.org\"}");
		activity = Robolectric.buildActivity(GOMainMobileActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Object content() {
		return activity.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	private View barButton(int id) {
		return activity.getActionBar().getCustomView().findViewById(id);
	}

	/** The view's horizontal centre in the window, where setX placed it. */
	private static int centre(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Location plus half the measured width gives a centre that can be compared between a
		// popup and its button.
		return at[0] + view.getMeasuredWidth() / 2;
	}

	@Test
	public void startsWithLeftMenuAndHome() {
		assertTrue(content() instanceof HomeFragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_frame).getVisibility());
		assertNotNull(activity.findViewById(R.id.menu_frame).findViewWithTag("discover"));
		assertTrue(activity.listFragment instanceof FavoritesFragment);
	}

	@Test
	public void featureTapShowsItsScreen() {
		activity.findViewById(R.id.menu_frame).findViewWithTag("artists").performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(content() instanceof ArtistListFragment);
		// Choosing a feature also hides the left menu.
		assertEquals(View.GONE, activity.findViewById(R.id.menu_frame).getVisibility());
	}

	@Test
	public void linkNeedingAnIntentStartsIt() {
		activity.findViewById(R.id.menu_frame).findViewWithTag("tickets").performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://tickets.example.org", intent.getDataString());
		// The link opens outside the app, so the content frame keeps the home screen.
		assertTrue(content() instanceof HomeFragment);
	}

	@Test
	public void linkResolvingToNothingLeavesTheScreen() {
		Object before = content();
		activity.onFeatureClicked("nosuchfeature");
		shadowOf(Looper.getMainLooper()).idle();

		// An unknown feature changes nothing: the same fragment stays and no activity is started.
		assertSame(before, content());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sponsorTapOpensTheSponsorLink() {
		activity.findViewById(R.id.sponsor).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://sponsor.example.org", intent.getDataString());
	}

	@Test
	public void barButtonsOpenTheSecondaryMenuAndPopups() {
		// The right menu button swaps the left menu for the secondary one.
		barButton(R.id.action_bar_right_menu).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.secondary_menu_frame).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.menu_frame).getVisibility());

		barButton(R.id.action_bar_app_radio).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.popup_audio_player).getVisibility());
		// The popup is placed so that its centre lines up with its button's centre.
		assertEquals(centre(barButton(R.id.action_bar_app_radio)), centre(activity.findViewById(R.id.popup_audio_player)));

		barButton(R.id.action_bar_whatson).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.popup_whatson).getVisibility());
		assertEquals(centre(barButton(R.id.action_bar_whatson)), centre(activity.findViewById(R.id.popup_whatson)));
		// Only one popup shows at a time: opening what's-on hides the audio player, and a second
		// tap on its button closes it again.
		assertEquals(View.GONE, activity.findViewById(R.id.popup_audio_player).getVisibility());

		barButton(R.id.action_bar_whatson).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.popup_whatson).getVisibility());
	}

	@Test
	public void favoriteToggledOnOpensMyFestivalWithAFadeThenWarnsOfPendingSyncs() {
		// Holding the sync lock makes a sync count as pending, and that is what brings up the
		// warning once the fade has ended.
		SyncLock lock = SyncLock.getInstance(activity);
		lock.lock();
		try {
			activity.onFavoriteToggledOn();
			shadowOf(Looper.getMainLooper()).idle();

			assertEquals(View.VISIBLE, activity.findViewById(R.id.secondary_menu_frame).getVisibility());
			// The fade is a layout animation on the favorites list. Ending it by hand clears the
			// animation and then shows the warning dialog.
			ViewGroup list = (ViewGroup) activity.listFragment.getView().findViewById(android.R.id.list);
			assertNotNull(list.getLayoutAnimation());

			list.getLayoutAnimationListener().onAnimationEnd(null);
			assertNull(list.getLayoutAnimation());
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			// Released in finally so the lock never stays held for later tests.
			lock.unlock();
		}
	}
}
