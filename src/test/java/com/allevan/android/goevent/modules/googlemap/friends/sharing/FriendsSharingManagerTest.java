/*
 * Exercises the friends sharing manager under Robolectric with fresh singletons, seeded
 * configuration tables, simulated GPS fixes delivered through the main looper, and started-service
 * intents read back from the shadow application. A round of five fixes in fine mode ends in either
 * a request intent for the friends finder service or nothing, and the request type plus the
 * location mode afterwards show whether the position was inside an enabled region within the
 * configured dates. Other tests cover parsing a friends reply, the sharing state driven by the
 * Facebook session and the order of onboarding steps. The static helpers are public so the view
 * tests can reuse them.
 */
package com.allevan.android.goevent.modules.googlemap.friends.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.allevan.android.goevent.goframework.config.ConfigManager;
import com.allevan.android.goevent.goframework.connectivity.ConnectivityUtils;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;
import com.allevan.android.goevent.modules.googlemap.friends.services.FriendsFinderService;
import com.facebook.Session;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;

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

	/**
	 * Centre of the seeded 1000 m region, also used as the friends' position.
	 */
	static final double LAT = 48.8566, LON = 2.3522;
	private Application app;

	/** A new manager (fresh singletons); the friends finder on, today within its dates, one 1 km region. */
	public static FriendsSharingManager freshManager(Application app, String serverUrl) throws Exception {
		// Clearing each static instance by reflection makes the next getInstance build a new
		// object, so state from an earlier test does not carry over.
		for (Class<?> c : new Class<?>[] { FriendsSharingManager.class, ConnectivityUtils.class, ConfigManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		Session.setActiveSession(null);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The window runs from yesterday to tomorrow, so today is inside it.
		seedDates(app, -1, 1);
		sql(app, "INSERT OR REPLACE INTO AppConfiguration VALUES ('friendfinder_enabled', 'true')");
		if (serverUrl != null)
			sql(app, "INSERT OR REPLACE INTO AppConfiguration VALUES ('friendsfinder_server_url', ?)", serverUrl);
		// The radius is in metres, the unit Location.distanceBetween gives in the region test.
		sql(app, "INSERT INTO FriendsFinderRegions (latitude, longitude, radius) VALUES (?, ?, 1000)", LAT, LON);
		// Reset after all writes so the configuration singleton rereads the table.
		ConfigManager.getInstance(app).reset(app);
		return FriendsSharingManager.getInstance(app);
	}

	static void seedDates(Application app, int startDays, int endDays) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// Day offsets become milliseconds at 86400000 per day, multiplied as a long; for -5 and -2
		// the window ended two days ago.
		sql(app, "INSERT OR REPLACE INTO AppConfiguration VALUES ('friendfinder_date_start', ?), ('friendfinder_date_end', ?)",
				f.format(new Date(System.currentTimeMillis() + startDays * 86400000L)), f.format(new Date(System.currentTimeMillis() + endDays * 86400000L)));
		ConfigManager.getInstance(app).reset(app);
	}

	public static void sql(Context c, String sql, Object... args) {
		DatabaseHelper.getInstance(c).getDatabase().execSQL(sql, args);
	}

	public static void setLocationEnabled(Context c, boolean on) {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are switched together so neither reports location as available when it is
		// meant to be off.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	public static void setSharing(Context c, boolean on) {
		// commit writes synchronously, so the manager sees the flag at once.
		c.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putBoolean(PreferenceKeys.friendsFinderSharingKey(), on).commit();
	}

	private void fix(double lat, double lon, float accuracy, long time) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(accuracy);
		l.setTime(time);
		// Idling the main looper delivers the simulated fix before the next one is sent.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private FriendsSharingManager monitoring(String serverUrl) throws Exception {
		FriendsSharingManager m = freshManager(app, serverUrl);
		setLocationEnabled(app, true);
		setSharing(app, true);
		// State 4 is set directly, the value the Facebook login flow reaches in the session test,
		// so monitoring starts without a login and must leave the manager in location mode 3.
		m.sharingState = 4;
		m.maybeStartMonitoring();
		assertEquals(3, m.locationMode);
		return m;
	}

	/** One five-fix round at the given place: the request type sent, or -1. */
	private int round(FriendsSharingManager m, double lat, double lon) {
		while (shadowOf(app).getNextStartedService() != null);
		// Started services were drained just before, so the one read after the fixes belongs to
		// this round; mode 3 is forced because an earlier round may have changed it.
		m.locationMode = 3;
		m.updateFineLocations();
		// Five fixes with accuracy 10 and times 1000 to 1004 make one round.
		for (int i = 0; i < 5; i++)
			fix(lat, lon, 10, 1000 + i);
		Intent sent = shadowOf(app).getNextStartedService();
		return sent == null ? -1 : sent.getIntExtra("ff_request_type", -1);
	}

	private static String post(FriendsFinderServer s, String path, String form) throws Exception {
		// Posts a form body to the stub server on localhost and returns its reply as UTF-8 text.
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
		// Port 0 lets the stub pick a free port; Bob is created first, so he is account 1, with a
		// location near the region centre.
		FriendsFinderServer server = new FriendsFinderServer(0);
		try {
			post(server, "/accounts", "name=Bob");
			post(server, "/accounts/1/location", "data=" + URLEncoder.encode("{\"latitude\":48.857,\"longitude\":2.353}", "UTF-8"));
			FriendsSharingManager m = monitoring("http://localhost:" + server.getPort());

			m.updateFineLocations();
			// The five fixes differ in accuracy (50, 20, 5, 5, 30); two tie at 5, and the latitude
			// sent is the one with the later time 3, LAT + 0.001.
			fix(LAT + 0.004, LON, 50, 1);
			fix(LAT + 0.003, LON, 20, 2);
			fix(LAT + 0.001, LON, 5, 3);
			fix(LAT + 0.002, LON, 5, 2);
			fix(LAT + 0.005, LON, 30, 5);
			Intent sent = shadowOf(app).getNextStartedService();
			// Request type 1 is what a round inside the region sends.
			assertEquals(1, sent.getIntExtra("ff_request_type", -1));
			assertEquals(LAT + 0.001, sent.getDoubleExtra("ff_request_user_latitude", 0), 1e-9);

			// The service's reply arrives asynchronously, so the loop waits up to 200 × 50 ms = 10
			// s for the friends list to fill.
			Robolectric.buildService(FriendsFinderService.class, sent).create().startCommand(0, 1);
			for (int i = 0; i < 200 && m.getFriends().isEmpty(); i++)
				Thread.sleep(50);
			assertEquals("Bob", m.getFriends().get(0).getName());
			int me = ConfigManager.getInstance(app).getAccountId();
			// This device registers after Bob, so it gets account 2, and Bob's friends reply then
			// holds that id as a key.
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
		// d[0] is the distance from the centre to a point 0.01 degree north, about 1.1 km.
		Location.distanceBetween(LAT, LON, LAT + 0.01, LON, d);
		sql(app, "UPDATE FriendsFinderRegions SET radius = ?", d[0]);
		m.reset(app);
		// With the radius exactly equal to that distance the point counts as outside: type 2 is
		// sent and the mode drops to 2, whereas one metre more makes it inside and type 1 is sent.
		assertEquals(2, round(m, LAT + 0.01, LON));
		assertEquals(2, m.locationMode);

		sql(app, "UPDATE FriendsFinderRegions SET radius = ?", d[0] + 1);
		m.reset(app);
		assertEquals(1, round(m, LAT + 0.01, LON));

		// A disabled region is ignored even at its centre, so the round sends type 2.
		sql(app, "UPDATE FriendsFinderRegions SET enabled = 0");
		m.reset(app);
		assertEquals(2, round(m, LAT, LON));
	}

	@Test
	public void restartingFineMonitoringEndsThePreviousLoop() throws Exception {
		FriendsSharingManager m = monitoring(null);
		// The private scheduler is read by reflection to compare executors across restarts.
		Field f = FriendsSharingManager.class.getDeclaredField("scheduler");
		f.setAccessible(true);
		ScheduledExecutorService first = (ScheduledExecutorService) f.get(m);
		m.maybeStartMonitoring();
		// Starting again must shut the earlier executor down and replace it, so two fix loops
		// never run at once.
		assertTrue(first.isShutdown());
		assertNotSame(first, f.get(m));
	}

	@Test
	public void outsideTheSharingDatesNothingIsSent() throws Exception {
		FriendsSharingManager m = monitoring(null);
		// seedDates resets the configuration itself, so the new past window applies at once.
		seedDates(app, -5, -2);
		assertEquals(-1, round(m, LAT, LON));
		m.locationMode = 2;
		// A coarse fix outside the dates drops the mode from 2 to 1, and a direct request
		// afterwards starts no service either.
		m.handleCoarseLocation(new Location("network"));
		assertEquals(1, m.locationMode);
		m.requestFriendsFinder();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void updateFriendsSkipsUnparsableDatesAndReadsAtMost152Entries() throws Exception {
		FriendsSharingManager m = freshManager(app, null);
		JSONObject reply = new JSONObject();
		// 200 entries in insertion order; entry 3 carries a date that cannot be parsed.
		for (int i = 0; i < 200; i++) {
			JSONObject f = new JSONObject().put("name", "Name" + i).put("picture", "http://localhost/p" + i)
					.put("latitude", LAT).put("longitude", LON).put("last_location_update", i == 3 ? "yesterday" : "2026-01-02T10:20:30");
			reply.put("k" + i, f);
		}
		m.updateFriends(reply);
		// At most 152 entries are read (k0 to k151) and the unparsable k3 is skipped, leaving 151
		// in reply order, the last being k151.
		assertEquals(151, m.getFriends().size());
		Friend first = m.getFriends().get(0);
		assertEquals("k0", first.getId());
		assertEquals("Name0", first.getName());
		// A timestamp without a zone is read as UTC.
		assertEquals(Instant.parse("2026-01-02T10:20:30Z").toEpochMilli(), first.getLastLocationUpdate().getTime());
		assertEquals("k151", m.getFriends().get(150).getId());
	}

	@Test
	public void sharingStateFollowsTheFacebookSession() throws Exception {
		FriendsSharingManager m = freshManager(app, null);
		// A fresh manager with no session is in state 1; a session error gives 2 and a created
		// session 3.
		assertEquals(1, m.getSharingState());
		m.onSessionError(app);
		assertEquals(2, m.getSharingState());
		m.onSessionCreate(app, null);
		assertEquals(3, m.getSharingState());

		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Waiting for the permission with no session to ask it of: the request fails and says so.
		m.requestFacebookLogin(a);
		// From state 3 with no active session the login request falls back to 2; after the session
		// is closed, the same request reaches 4 once the main looper runs.
		assertEquals(2, m.getSharingState());
		m.onSessionClosed();
		m.requestFacebookLogin(a);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, m.getSharingState());

		new SessionLoginCallback(m, null, null).onLoginFailed(a);
		// A failed login callback resets the state to 1.
		assertEquals(1, m.getSharingState());
	}

	@Test
	public void firstOnboardingStepIsComputedOnceThenStepsAdvanceInOrder() throws Exception {
		FriendsSharingManager m = freshManager(app, null);
		setLocationEnabled(app, false);
		// The first step is computed once and stored, so turning location on afterwards leaves it
		// at LOCATION_ACTIVATION until advanceStep moves it on.
		assertEquals(SharingStep.LOCATION_ACTIVATION, TrackedRegion.getCurrentStep(app));
		setLocationEnabled(app, true);
		assertEquals(SharingStep.LOCATION_ACTIVATION, TrackedRegion.getCurrentStep(app));
		assertEquals(SharingStep.FACEBOOK_LOGIN, TrackedRegion.advanceStep(app));
		assertEquals(SharingStep.SHARING_ACTIVATION, TrackedRegion.advanceStep(app));
		assertEquals(SharingStep.SHARING_ACTIVATION, TrackedRegion.getCurrentStep(app));
		assertEquals(SharingStep.COMPLETED, TrackedRegion.advanceStep(app));
		// COMPLETED is the last step, and advancing from it stays there.
		assertEquals(SharingStep.COMPLETED, TrackedRegion.advanceStep(app));

		// Clearing the preferences forces a new computation: with location on and state 1 it
		// starts at FACEBOOK_LOGIN, and with state 4 it skips to SHARING_ACTIVATION.
		app.getSharedPreferences("goevent", 0).edit().clear().commit();
		assertEquals(SharingStep.FACEBOOK_LOGIN, TrackedRegion.getCurrentStep(app));
		app.getSharedPreferences("goevent", 0).edit().clear().commit();
		m.sharingState = 4;
		assertEquals(SharingStep.SHARING_ACTIVATION, TrackedRegion.getCurrentStep(app));
	}
}
