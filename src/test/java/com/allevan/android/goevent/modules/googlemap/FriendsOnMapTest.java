/*
 * Checks that friend positions from server replies become markers on the map screen and that
 * focusing a friend fills the footer. The test seeds a friends-finder map, a walk-time translation
 * and a device location, and opens the map screen as the app does. It then feeds
 * FriendsSharingManager replies built by reply and reads the fragment's markers, footer and
 * camera. named looks a friend up in the manager's list after each reply.
 */
package com.allevan.android.goevent.modules.googlemap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.goframework.config.maps.MapManager;
import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsSharingManager;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsSharingManagerTest;

import java.time.Duration;

import net.bime.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs with a fixed screen size, so the layout the footer checks read is the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FriendsOnMapTest {

	/** A server reply with one friend per "name latitude longitude". */
	private static JSONObject reply(String... friends) throws Exception {
		// Each string is split on spaces, so a name must not contain one, and the name also serves
		// as the friend's key in the reply.
		JSONObject r = new JSONObject();
		for (String f : friends) {
			String[] p = f.split(" ");
			r.put(p[0], new JSONObject().put("name", p[0]).put("picture", "http://localhost/" + p[0]).put("latitude", Double.parseDouble(p[1]))
					.put("longitude", Double.parseDouble(p[2])).put("last_location_update", "2026-01-02T10:20:30"));
		}
		return r;
	}

	private static Friend named(FriendsSharingManager m, String name) {
		// A linear search by name that returns null once the latest reply has dropped that friend.
		for (Friend f : m.getFriends())
			if (f.getName().equals(name))
				return f;
		return null;
	}

	@Test
	public void serverRepliesMoveTheMarkersAndAChosenFriendFillsTheFooter() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The manager comes from FriendsSharingManagerTest's helper, and the test drives it
		// directly with updateFriends below.
		FriendsSharingManager m = FriendsSharingManagerTest.freshManager(app, null);
		// Map 7 turns friends_finder on, and its centre is where the device is placed below.
		FriendsSharingManagerTest.sql(app, "INSERT OR REPLACE INTO Maps (_id, latitude, longitude, radius, min_zoom, max_zoom, friends_finder) VALUES (7, 48.0, 2.0, 1000, 10, 18, 1)");
		FriendsSharingManagerTest.sql(app, "INSERT OR REPLACE INTO Translations (id, text) VALUES (106530, '%d min walk')");
		// Both managers are reset after their rows change, so the footer can use the walk text and
		// the screen can find map 7.
		Translations.getInstance(app).reset(app);
		MapManager.getInstance(app).reset(app);
		FriendsSharingManagerTest.setLocationEnabled(app, true);
		Location me = new Location(LocationManager.GPS_PROVIDER);
		me.setLatitude(48.0);
		me.setLongitude(2.0);
		// The device sits at the map centre, which is the start point for the walking time checked
		// at the end.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
		Bundle args = new Bundle();
		args.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", 7);
		ActivityController<GOOneFragmentActivity> controller = Robolectric.buildActivity(GOOneFragmentActivity.class, DeepLinkRouter.getFragmentIntentWithArgs(app, GoEventMapFragment.class, args)).setup();
		Activity activity = controller.get();
		// Twelve rounds of 50 ms shadow time and 20 ms real sleep let the map screen and its
		// loaders finish starting.
		for (int i = 0; i < 12; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		GoEventMapFragment map = null;
		for (Fragment f : activity.getFragmentManager().getFragments())
			if (f instanceof GoEventMapFragment)
				map = (GoEventMapFragment) f;

		// Both friends are near the centre, and the markers are counted as soon as the reply is
		// applied.
		m.updateFriends(reply("Alice 48.0 2.0135", "Bob 48.001 2.0"));
		assertEquals(2, map.friendMarkers.size());
		// Focusing a friend shows the footer with that friend's name and moves the camera onto the
		// friend's position.
		map.focusFriend(named(m, "Bob"));
		View footer = activity.findViewById(R.id.map_footer);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals("Bob", ((TextView) activity.findViewById(R.id.map_footer_title)).getText().toString());
		assertEquals(48.001, map.googleMap.getCameraPosition().target.latitude, 1e-9);

		// A reply without the focused friend removes its marker and hides the footer that friend
		// had filled.
		m.updateFriends(reply("Alice 48.0 2.0135"));
		assertEquals(1, map.friendMarkers.size());
		assertEquals(View.GONE, footer.getVisibility());

		Friend alice = named(m, "Alice");
		map.focusFriend(alice);
		float[] d = new float[1];
		Location.distanceBetween(48.0, 2.0, 48.0, 2.0135, d);
		assertEquals("Alice", ((TextView) activity.findViewById(R.id.map_footer_title)).getText().toString());
		// Minutes are the distance in metres times 60 divided by 2500, rounded down. 0.0135
		// degrees of longitude at latitude 48 is about 1 km, which gives 24 minutes.
		assertEquals((int) Math.floor(d[0] * 60 / 2500) + " min walk", ((TextView) activity.findViewById(R.id.friends_finder_distance_time_text)).getText().toString());
		// The screen is torn down so it does not outlive this test.
		controller.pause().stop().destroy();
	}
}
