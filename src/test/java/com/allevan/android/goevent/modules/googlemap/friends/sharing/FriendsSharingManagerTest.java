package com.allevan.android.goevent.modules.googlemap.friends.sharing;

import static com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsFixture.LAT;
import static com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsFixture.LON;
import static com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsFixture.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.allevan.android.goevent.goframework.config.ConfigManager;
import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;
import com.allevan.android.goevent.modules.googlemap.friends.services.FriendsFinderService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.FriendsFinderServer;

@RunWith(RobolectricTestRunner.class)
public class FriendsSharingManagerTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private FriendsSharingManager monitoring(String serverUrl) throws Exception {
		FriendsSharingManager m = FriendsFixture.freshManager(app, serverUrl);
		FriendsFixture.setLocationEnabled(app, true);
		FriendsFixture.setSharing(app, true);
		m.sharingState = 4;
		m.maybeStartMonitoring();
		assertEquals(3, m.locationMode);
		return m;
	}

	/** One five-fix round at the given place; returns the request type the round sent, or -1. */
	private int round(FriendsSharingManager m, double lat, double lon) {
		while (shadowOf(app).getNextStartedService() != null);
		m.locationMode = 3;
		m.updateFineLocations();
		for (int i = 0; i < 5; i++)
			fix(app, lat, lon, 10, 1000 + i);
		Intent sent = shadowOf(app).getNextStartedService();
		return sent == null ? -1 : sent.getIntExtra("ff_request_type", -1);
	}

	private static String post(FriendsFinderServer s, String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + s.getPort() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void fineRoundInsideRegionPostsTheBestFixAndFetchesFriends() throws Exception {
		FriendsFinderServer server = new FriendsFinderServer(0);
		try {
			post(server, "/accounts", "name=Bob");
			post(server, "/accounts/1/location", "data=" + URLEncoder.encode("{\"latitude\":48.857,\"longitude\":2.353}", "UTF-8"));
			FriendsSharingManager m = monitoring("http://localhost:" + server.getPort());

			m.updateFineLocations();
			fix(app, LAT + 0.004, LON, 50, 1);
			fix(app, LAT + 0.003, LON, 20, 2);
			fix(app, LAT + 0.001, LON, 5, 3);
			fix(app, LAT + 0.002, LON, 5, 2);
			fix(app, LAT + 0.005, LON, 30, 5);
			Intent sent = shadowOf(app).getNextStartedService();
			assertEquals(1, sent.getIntExtra("ff_request_type", -1));
			assertEquals(LAT + 0.001, sent.getDoubleExtra("ff_request_user_latitude", 0), 1e-9);

			Robolectric.buildService(FriendsFinderService.class, sent).create().startCommand(0, 1);
			for (int i = 0; i < 200 && m.getFriends().isEmpty(); i++)
				Thread.sleep(50);
			assertEquals("Bob", m.getFriends().get(0).getId());
			int me = ConfigManager.getInstance(app).getAccountId();
			assertEquals(2, me);
			assertTrue(post(server, "/accounts/1/friends", "").contains("\"" + me + "\":{"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void regionRadiusIsStrictAndOutsideSwitchesToCoarseAndDeletes() throws Exception {
		FriendsSharingManager m = monitoring(null);
		float[] d = new float[1];
		Location.distanceBetween(LAT, LON, LAT + 0.01, LON, d);
		FriendsFixture.sql(app, "UPDATE FriendsFinderRegions SET radius = ?", d[0]);
		m.reset(app);
		assertEquals(2, round(m, LAT + 0.01, LON));
		assertEquals(2, m.locationMode);

		FriendsFixture.sql(app, "UPDATE FriendsFinderRegions SET radius = ?", d[0] + 1);
		m.reset(app);
		assertEquals(1, round(m, LAT + 0.01, LON));

		FriendsFixture.sql(app, "UPDATE FriendsFinderRegions SET enabled = 0");
		m.reset(app);
		assertEquals(2, round(m, LAT, LON));
	}

	@Test
	public void outsideTheSharingDatesNothingIsSent() throws Exception {
		FriendsSharingManager m = monitoring(null);
		FriendsFixture.seedDates(app, -5, -2);
		assertEquals(-1, round(m, LAT, LON));
		m.locationMode = 2;
		m.handleCoarseLocation(new Location("network"));
		assertEquals(1, m.locationMode);
		m.requestFriendsFinder();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void accuracyComparatorPutsTheTightestThenNewestFixFirst() {
		List<Location> fixes = new ArrayList<Location>();
		for (float[] f : new float[][] { { 30, 1 }, { 5, 1 }, { 5, 9 }, { 12, 20 } }) {
			Location l = new Location("gps");
			l.setAccuracy(f[0]);
			l.setTime((long) f[1]);
			fixes.add(l);
		}
		Collections.sort(fixes, new AccuracyComparator());
		assertEquals(9, fixes.get(0).getTime());
		assertEquals(1, fixes.get(1).getTime());
		assertEquals(12f, fixes.get(2).getAccuracy(), 0);
		assertEquals(30f, fixes.get(3).getAccuracy(), 0);
	}

	@Test
	public void updateFriendsSkipsUnparsableDatesAndReadsAtMost152Entries() throws Exception {
		FriendsSharingManager m = FriendsFixture.freshManager(app, null);
		JSONObject reply = new JSONObject();
		for (int i = 0; i < 200; i++) {
			JSONObject f = new JSONObject().put("name", "Name" + i).put("picture", "http://localhost/p" + i)
					.put("latitude", LAT).put("longitude", LON).put("last_location_update", i == 3 ? "yesterday" : "2026-01-02T10:20:30");
			reply.put("k" + i, f);
		}
		m.updateFriends(reply);
		assertEquals(151, m.getFriends().size());
		Friend first = m.getFriends().get(0);
		assertEquals("k0", first.getName());
		assertEquals("Name0", first.getId());
		assertEquals(Instant.parse("2026-01-02T10:20:30Z").toEpochMilli(), first.getLastLocationUpdate().getTime());
		assertEquals("k151", m.getFriends().get(150).getName());
	}

	@Test
	public void sharingStateFollowsTheFacebookSession() throws Exception {
		FriendsSharingManager m = FriendsFixture.freshManager(app, null);
		assertEquals(1, m.getSharingState());
		m.onSessionError(app);
		assertEquals(2, m.getSharingState());
		m.onSessionCreate(app, null);
		assertEquals(3, m.getSharingState());

		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		m.onSessionClosed();
		m.requestFacebookLogin(a);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, m.getSharingState());

		new SessionLoginCallback(m, null, null).onLoginFailed(a);
		assertEquals(1, m.getSharingState());
	}

	@Test
	public void aListenerLeavingWhileNotifiedDoesNotStopTheOthers() throws Exception {
		final FriendsSharingManager m = FriendsFixture.freshManager(app, null);
		final List<String> heard = new ArrayList<String>();
		for (final String name : Arrays.asList("first", "second")) {
			m.addListener(new SharingListener() {
				public void onSharingStateChanged(int s) {
					heard.add(name + s);
					m.removeListener(this);
				}
				public void onFriendsChanged(List<Friend> l) {
				}
				public void onProvidersChanged() {
				}
				public void onRefresh() {
				}
			});
		}
		m.onSessionError(app);
		assertEquals(Arrays.asList("first2", "second2"), heard);
	}
}
