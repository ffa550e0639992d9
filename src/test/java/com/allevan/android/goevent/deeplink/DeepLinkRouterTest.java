/*
 * Checks how DeepLinkRouter turns link keys into screens and intents, using Robolectric's
 * application and the app's own database. Each test writes configuration, translation and map
 * rows, and the three config singletons are reset after every write so they pick up the new rows.
 * resolveDeepLink gives a Destination (a fragment class plus args) or null, and getDeepLinkIntent
 * gives an Intent or null. The tests pin down tab building, tag filters, the choice of map, audio
 * players and external addresses.
 */
package com.allevan.android.goevent.deeplink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.allevan.android.goevent.goframework.GOBlurModalOneFragmentActivity;
import com.allevan.android.goevent.goframework.HomeFragment;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.config.ConfigManager;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.goframework.config.maps.MapManager;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.TabsFragment;
import com.allevan.android.goevent.modules.base.audio.player.AudioPlayerFragment;
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyFragment;
import com.allevan.android.goevent.modules.base.audio.streamingservice.youtube.YouTubeFragment;
import com.allevan.android.goevent.modules.base.mapselection.MapSelectionFragment;
import com.allevan.android.goevent.modules.base.schedule.shows.ShowsFragment;
import com.allevan.android.goevent.modules.base.social.facebook.FacebookFragment;
import com.allevan.android.goevent.modules.base.social.instagram.InstagramFragment;
import com.allevan.android.goevent.modules.base.social.twitter.TwitterFragment;
import com.allevan.android.goevent.modules.googlemap.GoEventMapFragment;
import com.allevan.android.goevent.modules.googlemap.friends.views.FriendsFinderFragment;
import com.allevan.android.goevent.modules.photos.AlbumsFragment;
import com.allevan.android.goevent.modules.videos.VideosFragment;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;

import net.bime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

	/**
	 * Args key under which map destinations carry the chosen map's id.
	 */
	private static final String MAP_ID = "com.allevan.android.goevent.fragment.ARGS_MAP_ID";

	private Context context;
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		db = DatabaseHelper.getInstance(context).getDatabase();
		// Tables are emptied and the singletons reset before each test, so no rows carry over from
		// a seed or an earlier test.
		db.execSQL("DELETE FROM AppConfiguration");
		db.execSQL("DELETE FROM Translations");
		db.execSQL("DELETE FROM Maps");
		reset();
	}

	private void reset() {
		ConfigManager.getInstance(context).reset(context);
		Translations.getInstance(context).reset(context);
		MapManager.getInstance(context).reset(context);
	}

	private void settings(String... keyValues) {
		// Takes key, value pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
		// missing value; rows are added to what is already there, hence the explicit deletes
		// before a setting is replaced.
		for (int i = 0; i < keyValues.length; i += 2) {
			db.execSQL("INSERT INTO AppConfiguration (config_key, value) VALUES (?, ?)", new Object[] { keyValues[i], keyValues[i + 1] });
		}
		reset();
	}

	private void translation(int id, String text) {
		db.execSQL("INSERT INTO Translations (id, text) VALUES (?, ?)", new Object[] { id, text });
		reset();
	}

	private void map(int id, int position, int friendsFinder) {
		db.execSQL("INSERT INTO Maps (_id, position, friends_finder) VALUES (?, ?, ?)", new Object[] { id, position, friendsFinder });
		reset();
	}

	private void onboardingStep(int code) {
		// commit writes synchronously, so the next resolve sees the new stage.
		context.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit()
				.putInt(PreferenceKeys.friendsFinderOnboardingStageKey(), code).commit();
	}

	@Test
	public void linkOpensItsScreenFromTheMainActivity() {
		// The medias screen needs both tab titles; the second one is checked on the tab bar below.
		translation(102000, "Albums");
		translation(102001, "Videos");
		GOMainMobileActivity activity = Robolectric.buildActivity(GOMainMobileActivity.class).setup().get();
		// Called directly, as a left-menu tap would be; idle lets the fragment transaction commit.
		activity.onFeatureClicked("medias");
		shadowOf(Looper.getMainLooper()).idle();

		Fragment shown = activity.getFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(shown instanceof TabsFragment);
		assertTrue(shown.getChildFragmentManager().findFragmentById(R.id.tabs_content) instanceof AlbumsFragment);
		// The tab bar is the first child of the TabsFragment's root, with one button per tab.
		LinearLayout bar = (LinearLayout) ((LinearLayout) shown.getView()).getChildAt(0);
		assertEquals("Videos", ((Button) bar.getChildAt(1)).getText().toString());
		bar.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the second button swaps the child fragment in tabs_content.
		assertTrue(shown.getChildFragmentManager().findFragmentById(R.id.tabs_content) instanceof VideosFragment);
	}

	@Test
	public void tagFiltersAreReadFromTranslations() {
		translation(900, "3,7");
		translation(901, "5");
		translation(902, ",");
		// The expected args come only from E:901 and the last F entry, F:900: R:902 names a
		// translation holding just a comma and is expected to add no restricted key, while X:900,
		// bad and F:1:2 add no key either, as a size of 2 confirms.
		Destination d = DeepLinkRouter.resolveDeepLink(context, "SHOWS/R:902|E:901|X:900|bad|F:1:2|F:901|F:900");
		assertEquals(ShowsFragment.class, d.getFragmentClass());
		Bundle args = d.getArgs();
		assertArrayEquals(new int[] { 5 }, args.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"));
		assertArrayEquals(new int[] { 3, 7 }, args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"));
		assertFalse(args.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"));
		assertEquals(2, args.size());
	}

	@Test
	public void networkTabsFollowTheNumberOfSettings() {
		// With no social settings the network link falls back to the home screen.
		assertEquals(HomeFragment.class, DeepLinkRouter.resolveDeepLink(context, "network").getFragmentClass());

		// One configured network opens its own fragment directly, with no tabs.
		settings("facebook_url", "https://fb.example/x");
		assertEquals(FacebookFragment.class, DeepLinkRouter.resolveDeepLink(context, "network").getFragmentClass());

		// Three settings give tabs; the expected order Twitter, Facebook, Instagram differs from
		// the order the settings were written in, and the first title comes from translation 133.
		settings("twitter_search", "#fest", "instagram_url", "https://ig.example/x");
		translation(133, "Twitter");
		Destination tabs = DeepLinkRouter.resolveDeepLink(context, "network");
		assertEquals(TabsFragment.class, tabs.getFragmentClass());
		String[] titles = tabs.getArgs().getStringArray("com.allevan.android.goevent.extra.TAB_TITLES");
		String[] classes = tabs.getArgs().getStringArray("com.allevan.android.goevent.extra.TAB_CLASSES");
		assertEquals("Twitter", titles[0]);
		assertArrayEquals(new String[] { TwitterFragment.class.getName(), FacebookFragment.class.getName(),
				InstagramFragment.class.getName() }, classes);
	}

	@Test
	public void mapsLinks() {
		// With no maps, resolveMapScreen with a null argument lands on the home screen.
		assertEquals(HomeFragment.class, DeepLinkRouter.resolveMapScreen(context, null).getFragmentClass());

		// A single map opens directly, with its id in the args.
		map(7, 0, 0);
		Destination one = DeepLinkRouter.resolveDeepLink(context, "maps");
		assertEquals(GoEventMapFragment.class, one.getFragmentClass());
		assertEquals(7, one.getArgs().getInt(MAP_ID));

		// A second map makes the bare link open the selection screen, while maps/N picks one:
		// index 0 gives map 7 and index 1 gives map 3.
		map(3, 2, 1);
		assertEquals(MapSelectionFragment.class, DeepLinkRouter.resolveDeepLink(context, "maps").getFragmentClass());
		Destination first = DeepLinkRouter.resolveDeepLink(context, "maps/0");
		assertEquals(GoEventMapFragment.class, first.getFragmentClass());
		assertEquals(7, first.getArgs().getInt(MAP_ID));

		// Map 3 has friends finder enabled: with onboarding stage 2 stored its link opens
		// FriendsFinderFragment, and with stage 1 the plain map, both with map id 3.
		onboardingStep(2);
		Destination finder = DeepLinkRouter.resolveDeepLink(context, "maps/1");
		assertEquals(FriendsFinderFragment.class, finder.getFragmentClass());
		assertEquals(3, finder.getArgs().getInt(MAP_ID));
		onboardingStep(1);
		Destination done = DeepLinkRouter.resolveDeepLink(context, "maps/1");
		assertEquals(GoEventMapFragment.class, done.getFragmentClass());
		assertEquals(3, done.getArgs().getInt(MAP_ID));
	}

	private Intent playlist(String url) {
		// Clears earlier rows so each call has exactly one playlist_url.
		db.execSQL("DELETE FROM AppConfiguration");
		settings("playlist_url", url);
		return DeepLinkRouter.getDeepLinkIntent(context, "playlist");
	}

	private static Object extra(Intent intent, String name) {
		// Router intents carry fragment arguments in a nested bundle under EXTRA_ARGS, each key
		// with the args prefix.
		return intent.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS").get("com.allevan.android.goevent.args." + name);
	}

	@Test
	public void audioUrlsOpenTheirPlayer() {
		// A SoundCloud set opens the in-app player in the blurred modal activity, with its type
		// and address as args.
		Intent soundcloud = playlist("https://soundcloud.com/fest/sets/line-up");
		assertEquals(GOBlurModalOneFragmentActivity.class.getName(), soundcloud.getComponent().getClassName());
		assertTrue(soundcloud.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", false));
		assertEquals(AudioPlayerFragment.class, soundcloud.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
		assertEquals(AudioType.AudioTypeSoundcloud, extra(soundcloud, "AUDIO_TYPE"));
		assertEquals("https://soundcloud.com/fest/sets/line-up", extra(soundcloud, "AUDIO_URL"));

		// Deezer radio and playlist addresses map to different audio types; Spotify and YouTube
		// addresses open their own fragments instead of the player.
		assertEquals(AudioType.AudioTypeDeezerLive, extra(playlist("https://www.deezer.com/fr/radio-123"), "AUDIO_TYPE"));
		assertEquals(AudioType.AudioTypeDeezerPlaylist, extra(playlist("https://www.deezer.com/playlist/42"), "AUDIO_TYPE"));
		assertEquals(SpotifyFragment.class, playlist("https://open.spotify.com/playlist/1")
				.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
		assertEquals(YouTubeFragment.class, playlist("https://youtu.be/abc")
				.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
		// An address no player recognises gives no intent, and under these settings the radio link
		// gives none either.
		assertNull(playlist("https://example.org/list.m3u"));
		assertNull(DeepLinkRouter.getDeepLinkIntent(context, "radio"));

		// quizaudio resolves to no Destination even with a recognised audio address set.
		settings("music_quiz_url", "https://www.deezer.com/fr/radio-123");
		assertNull(DeepLinkRouter.resolveDeepLink(context, "quizaudio"));
	}

	@Test
	public void urlLinkKeepsTheWholeAddress() {
		// Everything after url/ becomes the intent's data, slashes and query included.
		assertEquals("https://host/a/b?c=1", DeepLinkRouter.getDeepLinkIntent(context, "url/https://host/a/b?c=1").getDataString());
	}

	@Test
	public void ticketsOpenTheProviderUrl() {
		// No ticketing setting, or one whose JSON is cut off, gives no intent rather than an
		// error.
		assertNull(DeepLinkRouter.getDeepLinkIntent(context, "tickets"));
		settings("ticketing_provider_info", "{\"url\": ");
		assertNull(DeepLinkRouter.getDeepLinkIntent(context, "tickets"));
		db.execSQL("DELETE FROM AppConfiguration");
		// The cut-off row is deleted first because settings only appends; a complete provider
		// entry then opens its url with ACTION_VIEW.
		settings("ticketing_provider_info", "{\"name\":\"Box\",\"url\":\"https://tickets.example/buy\"}");
		Intent intent = DeepLinkRouter.getDeepLinkIntent(context, "tickets");
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://tickets.example/buy", intent.getDataString());
	}
}
