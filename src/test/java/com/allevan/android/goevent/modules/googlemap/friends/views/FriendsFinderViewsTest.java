/*
 * Drives the friends finder screens under Robolectric, with a fresh sharing manager from the
 * sharing tests' helper: the onboarding fragment that swaps its step view until it opens the map,
 * the friends picker popup filled from a server reply, the friends adapter's empty row, and a
 * friend marker whose avatar download finishes late. Idling the main looper after each action runs
 * the posted work the views depend on.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.modules.googlemap.GoEventMapFragment;
import com.allevan.android.goevent.modules.googlemap.friends.adapter.FriendsAdapter;
import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsSharingManagerTest;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsSharingManager;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.SharingStep;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.TrackedRegion;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.bime.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FriendsFinderViewsTest {

	private Application app;
	private FriendsSharingManager manager;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		manager = FriendsSharingManagerTest.freshManager(app, null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onboardingStepsLeadToTheMap() {
		FriendsSharingManagerTest.setLocationEnabled(app, false);
		// The fragment class goes in as the EXTRA_CLASS extra; its view is a container whose first
		// child is the current step's view.
		Intent i = new Intent(app, GOOneFragmentActivity.class).putExtra(GCOneFragmentActivity.EXTRA_CLASS, FriendsFinderFragment.class);
		ActivityController<GOOneFragmentActivity> c = Robolectric.buildActivity(GOOneFragmentActivity.class, i).setup();
		idle();
		ViewGroup container = (ViewGroup) ((FriendsFinderFragment) c.get().getFragmentManager().getFragments().get(0)).getView();
		// With location off the first step is location activation.
		assertTrue(container.getChildAt(0) instanceof LocationActivationView);

		FriendsSharingManagerTest.setLocationEnabled(app, true);
		// Pausing and resuming makes the fragment pick its step again, now the Facebook login,
		// with the manager still in state 1.
		c.pause().resume();
		FacebookLoginView login = (FacebookLoginView) container.getChildAt(0);
		assertEquals(1, manager.getSharingState());
		// The call to action logs in; after idling the state is 4 and the container shows the
		// sharing activation step.
		login.ctaButton.performClick();
		idle();
		assertEquals(4, manager.getSharingState());
		SharingActivationView sharing = (SharingActivationView) container.getChildAt(0);

		// Activating sharing completes onboarding, turns position sharing on, finishes this screen
		// and starts one hosting the map fragment.
		sharing.ctaButton.performClick();
		idle();
		assertEquals(SharingStep.COMPLETED, TrackedRegion.getCurrentStep(app));
		assertTrue(manager.isPositionSharingEnabled());
		assertTrue(c.get().isFinishing());
		Intent map = shadowOf(c.get()).getNextStartedActivity();
		assertSame(GoEventMapFragment.class, map.getSerializableExtra(GCOneFragmentActivity.EXTRA_CLASS));
	}

	@Test
	public void serverReplyFillsThePopupAndChoosingAFriendFocusesIt() throws Exception {
		FriendsSharingManagerTest.setLocationEnabled(app, true);
		FriendsSharingManagerTest.setSharing(app, true);
		// Closing the session first lets requestFacebookLogin reach state 4, as in the sharing
		// tests.
		manager.onSessionClosed();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		manager.requestFacebookLogin(a);
		idle();
		RelativeLayout bar = new RelativeLayout(a);
		a.setContentView(bar);
		// The picker sits in a layout set as the content view, so it is attached to a window
		// before its popup is shown.
		GoMapFriendsPickerView picker = new GoMapFriendsPickerView(a);
		bar.addView(picker);
		final Friend[] focused = new Friend[1];
		// Records the friend the picker asks to focus; the other callbacks do nothing.
		picker.setListener(new FriendsFinderListener() {
			public void setFriendsMode(Boolean shown) {
			}
			public void focusFriend(Friend f) {
				focused[0] = f;
			}
			public void onFriendsSharingChanged(Boolean isSharing) {
			}
		});
		idle();
		picker.performClick();
		idle();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.ff_popup_friends_list);
		// The list is visible even before any friend has arrived.
		assertEquals(ListView.VISIBLE, list.getVisibility());

		// The reply is keyed by friend id; after idling the list has one header, so Alice is
		// adapter item 1.
		manager.updateFriends(new JSONObject("{\"7\":{\"name\":\"Alice\",\"picture\":\"http://localhost/a.png\",\"latitude\":48.85,\"longitude\":2.35,\"last_location_update\":\"2026-01-02T10:20:30\"}}"));
		idle();
		assertEquals(1, list.getHeaderViewsCount());
		Friend alice = (Friend) list.getAdapter().getItem(1);
		assertEquals("Alice", alice.getName());

		// Clicking her row passes that same Friend object to the listener and dismisses the popup.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertSame(alice, focused[0]);
		assertFalse(popup.isShowing());
	}

	@Test
	public void aListWithoutLocatedFriendsShowsTheEmptyViewAsItsOnlyRow() {
		TextView empty = new TextView(app);
		ListView parent = new ListView(app);
		FriendsAdapter adapter = new FriendsAdapter(app, new ArrayList<Friend>(), empty);
		// With no friends the adapter still reports one row, the empty view, while isEmpty is
		// true.
		assertEquals(1, adapter.getCount());
		assertTrue(adapter.isEmpty());
		assertSame(empty, adapter.getView(0, null, parent));

		adapter.setItems(new ArrayList<Friend>(Arrays.asList(new Friend("k1", "Bob", new LatLng(1, 2), "http://localhost/b.png", new Date()))));
		assertFalse(adapter.isEmpty());
		// Given the empty view as convertView, the adapter inflates a real cell instead of reusing
		// it.
		View cell = adapter.getView(0, empty, parent);
		assertEquals("Bob", ((TextView) cell.findViewById(R.id.ff_cell_name)).getText().toString());

		adapter.clear();
		assertTrue(adapter.isEmpty());
		// After clear the empty view comes back even when a friend cell is offered for reuse.
		assertSame(empty, adapter.getView(0, cell, parent));
	}

	@Test
	public void avatarArrivingAfterAGarbageCollectionStillReachesTheMarker() throws Exception {
		// The app's default pin PNG serves as the avatar body.
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/maps_default_pin.png"));
		final CountDownLatch release = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Each request is held until the latch is released or 5 s pass, so the download is still
		// pending while garbage collection runs.
		server.createContext("/", exchange -> {
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
		});
		server.start();
		try {
			// The Context constructor of GoogleMap is opened by reflection to get a map without a
			// view.
			Constructor<GoogleMap> newMap = GoogleMap.class.getDeclaredConstructor(Context.class);
			newMap.setAccessible(true);
			FriendMarker marker = FriendMarker.create(app, newMap.newInstance(app), new Friend("k1", "Bob", new LatLng(1, 2),
					"http://localhost:" + server.getAddress().getPort() + "/bob.png", new Date()));
			// The marker starts with a default icon; the test keeps only the marker and this
			// bitmap.
			Bitmap defaultIcon = marker.icon;
			// Three collections, each followed by a pause and looper idling, while the download is
			// held.
			for (int i = 0; i < 3; i++) {
				System.gc();
				Thread.sleep(50);
				idle();
			}
			release.countDown();
			// After release, waits up to 100 rounds of 50 ms for the icon to differ from the
			// default.
			for (int i = 0; i < 100 && marker.icon == defaultIcon; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
			assertNotSame(defaultIcon, marker.icon);
		} finally {
			server.stop(0);
		}
	}
}
