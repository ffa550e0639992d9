/*
 * Exercises the map screen against seeded maps, venues, tags, photos and tiles. setUp writes SEED
 * and then resets ConfigManager, Translations and MapManager so they read it. start opens
 * GoEventMapFragment through the DeepLinkRouter intent and settles, and tearDown closes it. Map 7
 * is a place map with three venue pins, map 8 an image map served from MapTiles, and map 9 has
 * neither and shows the empty state. Tests read the fragment's markers, camera, footer and tile
 * providers directly and call its callbacks as the map would.
 */
package com.allevan.android.goevent.modules.googlemap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.AppHelper;
import android.view.View;
import android.widget.ImageView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.config.ConfigManager;
import com.allevan.android.goevent.goframework.config.TagLookup;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.goframework.config.VenueTag;
import com.allevan.android.goevent.goframework.config.maps.MapManager;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.modules.base.schedule.venue.VenueScheduleFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;

import java.time.Duration;

import net.bime.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GoEventMapFragmentTest {

	/**
	 * INSERT OR REPLACE lets every test write the same rows over those left by earlier ones. The
	 * last statement removes map_is_advanced so the filter bar starts hidden, and tests that need
	 * the bar add it back and reset ConfigManager.
	 */
	private static final String[] SEED = {
			"INSERT OR REPLACE INTO Translations (id, text) VALUES (102716, 'No location'), (50700, 'No map here')",
			"INSERT OR REPLACE INTO Tags (_id, type, title, color, position) VALUES (12, 4, 'Food', '#FF0000', 2), (13, 4, 'Stage', '#00FF00', 1)",
			// DetailViewType: 1 has no detail and holds shows (SCHEDULE), 2 has a description (DETAIL), 3 neither (NONE)
			"INSERT OR REPLACE INTO Venues (_id, title, subtitle, description, tags, can_associate_shows, photo_suffix) VALUES "
					+ "(1, 'Main stage', 'North', NULL, '13', 1, NULL), (2, 'Food court', 'South', 'Tasty', '12, 13', 0, 'a'), (3, 'Toilets', NULL, NULL, NULL, 0, NULL)",
			"INSERT OR REPLACE INTO Photos (object_type, object_id, photo_suffix, image) VALUES (4, 2, 'a', X'89504E470D0A1A0A0000000D4948445200000001000000010802000000907753DE0000000C4944415478DA637816C8000003580138F084CFFD0000000049454E44AE426082')",
			"INSERT OR REPLACE INTO Maps (_id, position, latitude, longitude, radius, min_zoom, max_zoom, geolocated, image_overlay) VALUES "
					+ "(7, 0, 47.99, 2.0, 1000, 10, 18, 1, 0), (8, 1, 10, 10, 1000000, 3, 6, 0, 1), (9, 2, 10, 10, 1000, 3, 6, 0, 0)",
			"INSERT OR REPLACE INTO MapVenues (map_id, venue_id, latitude, longitude) VALUES (7, 1, 48.0, 2.0), (7, 2, 47.99, 2.01), (7, 3, 47.995, 2.005)",
			// map 8's tiles around its centre at zooms 2 to 6, and the background tile
			"INSERT OR REPLACE INTO MapTiles (map_id, zoom, x, y, image) VALUES (8, 2, 2, 1, X'0102'), (8, 3, 4, 3, X'0304'), "
					+ "(8, 4, 8, 7, X'01'), (8, 5, 16, 15, X'01'), (8, 6, 33, 30, X'01'), (0, 0, 0, 0, X'05')",
			"DELETE FROM AppConfiguration WHERE config_key = 'map_is_advanced'" };

	private Context context;
	private Activity activity;
	private ActivityController<GOOneFragmentActivity> controller;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		for (String sql : SEED) {
			DatabaseHelper.getInstance(context).getDatabase().execSQL(sql);
		}
		// Reset only after all seed rows are written, so each manager reads the seeded values.
		ConfigManager.getInstance(context).reset(context);
		Translations.getInstance(context).reset(context);
		MapManager.getInstance(context).reset(context);
	}

	@After
	public void tearDown() {
		// A map screen left open would stay a MapManager listener in the next test.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private static void settle() throws InterruptedException {
		// Each round idles the main looper for 50 ms of shadow time, then sleeps 20 ms so
		// background loads can deliver.
		for (int i = 0; i < 12; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	private GoEventMapFragment start(Bundle args) throws InterruptedException {
		Intent intent = DeepLinkRouter.getFragmentIntentWithArgs(context, GoEventMapFragment.class, args);
		controller = Robolectric.buildActivity(GOOneFragmentActivity.class, intent).setup();
		activity = controller.get();
		settle();
		// The map screen is found by type among the activity's fragments, and the test fails at
		// once if it is absent.
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			if (fragment instanceof GoEventMapFragment) {
				return (GoEventMapFragment) fragment;
			}
		}
		throw new AssertionError("no map screen");
	}

	private GoEventMapFragment startMap(int mapId) throws InterruptedException {
		Bundle args = new Bundle();
		args.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", mapId);
		return start(args);
	}

	private static MapPin pin(GoEventMapFragment map, int venueId) {
		// Pins are matched on their venue id while walking the values, not looked up by key.
		for (MapPin pin : map.venueMarkers.values()) {
			if (pin.getVenueId() == venueId) {
				return pin;
			}
		}
		return null;
	}

	@Test
	public void mapShowsItsVenuesAsPinsAndFitsThem() throws Exception {
		GoEventMapFragment map = startMap(7);

		// MapVenues lists venues 1, 2 and 3 for map 7, giving one pin each, and pin 1 sits at its
		// MapVenues latitude of 48.0.
		assertEquals(3, map.venueMarkers.size());
		assertEquals("Main stage", pin(map, 1).getTitle());
		assertEquals(48.0, pin(map, 1).getMarker().getPosition().latitude, 1e-9);
		assertTrue(pin(map, 1).getMarker().isFlat());
		assertEquals(View.GONE, activity.findViewById(R.id.filter_view).getVisibility());
		CameraPosition camera = map.googleMap.getCameraPosition();
		// The camera fits the pins' bounds. Latitudes from 47.99 to 48.0 and longitudes from 2.0
		// to 2.01 give the centre 47.995, 2.005, and the zoom lands inside the map's range of 10
		// to 18.
		assertEquals(47.995, camera.target.latitude, 1e-6);
		assertEquals(2.005, camera.target.longitude, 1e-6);
		assertTrue(camera.zoom > 10 && camera.zoom < 18);
	}

	@Test
	public void pickedTagReloadsThePinsWithTheFilter() throws Exception {
		// Advanced mode shows the filter bar, and ConfigManager is reset so the flag is read
		// before the screen starts.
		DatabaseHelper.getInstance(context).getDatabase().execSQL("INSERT OR REPLACE INTO AppConfiguration VALUES ('map_is_advanced', 'true')");
		ConfigManager.getInstance(context).reset(context);
		GoEventMapFragment map = startMap(7);

		GOMapTagPickerView picker = ((GOMapFilterBarView) activity.findViewById(R.id.filter_view)).getTagPicker();
		// the "all" entry, then the venues' tags in the Tags table's order
		assertNull(picker.tagSource.getTags().get(0));
		// Stage has position 1 and Food position 2, so index 1 is Stage and index 2 is Food.
		assertEquals("Stage", picker.tagSource.getTags().get(1).name);
		assertEquals("Food", picker.tagSource.getTags().get(2).name);

		// Picking Food, tag 12, reloads the pins with a filter, and only venue 2 has tag 12, so
		// one pin remains.
		picker.selectTag(2);
		settle();
		assertEquals(1, map.venueMarkers.size());
		assertNotNull(pin(map, 2));
	}

	@Test
	public void selectedTagArgumentPreselectsTheTag() throws Exception {
		DatabaseHelper.getInstance(context).getDatabase().execSQL("INSERT OR REPLACE INTO AppConfiguration VALUES ('map_is_advanced', 'true')");
		ConfigManager.getInstance(context).reset(context);
		Bundle args = new Bundle();
		args.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", 7);
		args.putInt("com.allevan.android.goevent.fragment.ARGS_SELECTED_TAG_ID", 13);
		GoEventMapFragment map = start(args);

		// Tag 13 is on venues 1 and 2 but not on venue 3, so two pins show from the first load.
		assertEquals(2, map.venueMarkers.size());
		assertNotNull(pin(map, 1));
		assertNotNull(pin(map, 2));
	}

	@Test
	public void tappedPinFillsTheFooterWhichOpensItsScreen() throws Exception {
		GoEventMapFragment map = startMap(7);
		View footer = activity.findViewById(R.id.map_footer);

		// Venue 2 has a description, so its footer is clickable and opens the detail with its id.
		// Its photo_suffix matches a Photos row, so the footer image is set.
		map.onMarkerClick(pin(map, 2).getMarker());
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.is_clickable).getVisibility());
		assertSame(pin(map, 2), map.footerView.getTag());
		assertNotNull(((ImageView) activity.findViewById(R.id.map_footer_image)).getDrawable());
		footer.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, detail.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS").getInt("com.allevan.android.goevent.extra.GOEVENT_ID"));
		assertEquals(4, detail.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS").getInt("com.allevan.android.goevent.extra.GOEVENT_TYPE"));

		// Venue 1 has no description but accepts shows, so the footer opens its schedule with its
		// venue id.
		map.onMarkerClick(pin(map, 1).getMarker());
		footer.performClick();
		Intent schedule = shadowOf(activity).getNextStartedActivity();
		assertEquals(VenueScheduleFragment.class, schedule.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
		assertEquals(1, schedule.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS").getInt("com.allevan.android.goevent.extra.VENUE_ID"));

		// Venue 3 has neither, so the footer shows but is not clickable and its indicator is
		// hidden.
		map.onMarkerClick(pin(map, 3).getMarker());
		assertFalse(footer.isClickable());
		assertEquals(View.GONE, activity.findViewById(R.id.is_clickable).getVisibility());
	}

	@Test
	public void locateModeShowsOneVenueAndOpensTheItinerary() throws Exception {
		Bundle args = new Bundle();
		// A VenueInfo argument with no map id shows only that venue, centred at zoom 15, with no
		// filter bar and its footer already open.
		args.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS", new VenueInfo(45.5, 4.25, 1, "Main stage", "North"));
		GoEventMapFragment map = start(args);

		assertEquals(1, map.venueMarkers.size());
		assertEquals(15f, map.googleMap.getCameraPosition().zoom, 0f);
		assertEquals(45.5, map.googleMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(View.GONE, activity.findViewById(R.id.filter_view).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.map_footer).getVisibility());

		// No location is known yet, so the click only shows the seeded no-location text and starts
		// nothing.
		GoEventMapFragment.handleClick(map);
		assertEquals("No location", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(45.75);
		here.setLongitude(4.5);
		here.setTime(1000);
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With a last known GPS fix and no navigation app, the click opens web directions from the
		// fix to the venue, with both positions written to six decimals.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		GoEventMapFragment.handleClick(map);
		Uri web = shadowOf(activity).getNextStartedActivity().getData();
		assertTrue(web.toString(), web.toString().startsWith("http://maps.google.com/maps?f=d&source=s_d&saddr=45.750000,4.500000&daddr=45.500000,4.250000&hl="));

		Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=45.500000,4.250000&mode=d"));
		ResolveInfo navigator = new ResolveInfo();
		navigator.activityInfo = new android.content.pm.ActivityInfo();
		navigator.activityInfo.packageName = "navigator";
		navigator.activityInfo.name = "Navigate";
		// Once an app resolves the navigation intent for the venue's coordinates, the click opens
		// that intent instead of the web directions.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(navigation, navigator);
		GoEventMapFragment.handleClick(map);
		assertEquals(navigation.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void loadWithoutVenuesCentresOnTheMap() throws Exception {
		GoEventMapFragment map = startMap(7);

		// An empty cursor clears the pins, and the camera falls back to map 7's own centre at
		// 47.99, 2.0.
		map.onLoadFinished(null, new MatrixCursor(new String[] { "Id" }));
		settle();
		assertEquals(0, map.venueMarkers.size());
		assertEquals(47.99, map.googleMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(2.0, map.googleMap.getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void imageMapDrawsItsTilesAndKeepsTheCameraOnTheImage() throws Exception {
		GoEventMapFragment map = startMap(8);
		// Map 8 has image_overlay set, so the screen adds a tile overlay.
		assertNotNull(map.tileOverlay);
		// no venues: the first fit centres on the map at its default zoom
		float defaultZoom = map.googleMap.getCameraPosition().zoom;
		assertEquals(10, map.googleMap.getCameraPosition().target.latitude, 1e-6);

		// getTile answers with the MapTiles row for the given x, y and zoom. At zoom 3 the
		// centre's longitude 10 gives x = floor(190 / 360 × 8) = 4 and its latitude gives y = 3,
		// which is the seeded row holding bytes 3 and 4.
		Tile tile = map.mapTileProvider.getTile(4, 3, 3);
		assertArrayEquals(new byte[] { 3, 4 }, tile.data);
		assertEquals(256, tile.width);
		// A coordinate with no row yields the provider's shared empty tile rather than null.
		assertSame(map.mapTileProvider.emptyTile, map.mapTileProvider.getTile(0, 0, 3));
		// The overlay provider returns the background row, stored under map id 0, for any
		// coordinates.
		assertArrayEquals(new byte[] { 5 }, map.overlayTileProvider.getTile(9, 9, 9).data);

		// past the maximum zoom: back to it
		map.onCameraChange(new CameraPosition(new LatLng(10, 10), 7f));
		// onCameraChange corrects the camera at once, so zoom 7, above the maximum of 6, already
		// reads 6.
		assertEquals(6f, map.googleMap.getCameraPosition().zoom, 0f);
		settle();
		// on the image, within the zooms: stays
		map.onCameraChange(new CameraPosition(new LatLng(10.5, 10.5), 3.5f));
		// Only the callback's position is on the image and the real camera is left alone, so its
		// zoom still reads 6 from the previous correction.
		assertEquals(6f, map.googleMap.getCameraPosition().zoom, 0f);
		// off the image: back to the centre at the same zoom
		map.onCameraChange(new CameraPosition(new LatLng(-60, -120), 3.5f));
		// Off the image the target moves back to the centre at latitude 10 and keeps zoom 3.5.
		assertEquals(10, map.googleMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(3.5f, map.googleMap.getCameraPosition().zoom, 0f);
		settle();
		// under the minimum zoom on the image: the default zoom where it is
		map.onCameraChange(new CameraPosition(new LatLng(11, 11), 2.5f));
		// Below the minimum zoom of 3, the zoom resets to defaultZoom while the target stays at
		// the given point.
		assertEquals(11, map.googleMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(defaultZoom, map.googleMap.getCameraPosition().zoom, 0f);
		settle();
		// under the minimum zoom off the image: the centre at the default zoom
		map.onCameraChange(new CameraPosition(new LatLng(-60, -120), 2.5f));
		assertEquals(10, map.googleMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(defaultZoom, map.googleMap.getCameraPosition().zoom, 0f);
	}

	@Test
	public void mapWithNeitherImageNorPlaceShowsTheEmptyState() throws Exception {
		startMap(9);
		// Map 9 has no image overlay and geolocated is 0, so the map container is hidden behind
		// the stateful view.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.stateful_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.map_container).getVisibility());
	}

	@Test
	public void pinIconFollowsItsStateAndIsCachedByTagAndState() throws Exception {
		GoEventMapFragment map = startMap(7);
		// The cache is cleared so that each key checked below can only have been written by the
		// refreshIcon call just before it.
		AppHelper.getImageCache(context).clear();
		MapPin pin = MapPin.create(map.googleMap, new LatLng(1, 1));

		pin.setFlat(true);
		// With flat set and false passed, the marker stays flat and its icon is cached under
		// map_pin_1.
		pin.refreshIcon(context, false);
		assertTrue(pin.getMarker().isFlat());
		assertNotNull(AppHelper.getImageCache(context).get("map_pin_1"));
		// Passing true makes the marker not flat and caches a second icon under map_pin_0.
		pin.refreshIcon(context, true);
		assertFalse(pin.getMarker().isFlat());
		assertNotNull(AppHelper.getImageCache(context).get("map_pin_0"));

		// A tag puts its id into the key, so tag 12 gives map_pin_12_2 while the untagged
		// map_pin_2 stays absent, and tagged and untagged icons do not share a cache entry.
		pin.setTag((VenueTag) TagLookup.getInstance(context).get(4, 12));
		pin.setFlat(false);
		pin.refreshIcon(context, false);
		assertNotNull(AppHelper.getImageCache(context).get("map_pin_12_2"));
		assertNull(AppHelper.getImageCache(context).get("map_pin_2"));
	}
}
