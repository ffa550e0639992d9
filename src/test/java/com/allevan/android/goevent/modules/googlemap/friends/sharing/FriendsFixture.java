package com.allevan.android.goevent.modules.googlemap.friends.sharing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.allevan.android.goevent.goframework.config.ConfigManager;
import com.allevan.android.goevent.goframework.connectivity.ConnectivityUtils;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.facebook.Session;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fresh Friends Finder singletons and seeded settings for the friends tests (not a test itself).
 */
public final class FriendsFixture {

	static final double LAT = 48.8566, LON = 2.3522;

	private FriendsFixture() {
	}

	/** A new manager on a friends-finder-enabled app whose sharing dates hold today and with one 1 km region. */
	public static FriendsSharingManager freshManager(Application app, String serverUrl) throws Exception {
		for (Class<?> c : new Class<?>[] { FriendsSharingManager.class, ConnectivityUtils.class, ConfigManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		Session.setActiveSession(null);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		seedDates(app, -1, 1);
		sql(app, "INSERT OR REPLACE INTO AppConfiguration VALUES ('friendfinder_enabled', 'true')");
		if (serverUrl != null)
			sql(app, "INSERT OR REPLACE INTO AppConfiguration VALUES ('friendsfinder_server_url', ?)", serverUrl);
		sql(app, "INSERT INTO FriendsFinderRegions (latitude, longitude, radius) VALUES (?, ?, 1000)", LAT, LON);
		ConfigManager.getInstance(app).reset(app);
		return FriendsSharingManager.getInstance(app);
	}

	/** Sharing dates from today + startDays to today + endDays. */
	static void seedDates(Application app, int startDays, int endDays) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		long day = 86400000L;
		sql(app, "INSERT OR REPLACE INTO AppConfiguration VALUES ('friendfinder_date_start', ?)", f.format(new Date(System.currentTimeMillis() + startDays * day)));
		sql(app, "INSERT OR REPLACE INTO AppConfiguration VALUES ('friendfinder_date_end', ?)", f.format(new Date(System.currentTimeMillis() + endDays * day)));
		ConfigManager.getInstance(app).reset(app);
	}

	static void sql(Context c, String sql, Object... args) {
		DatabaseHelper.getInstance(c).getDatabase().execSQL(sql, args);
	}

	public static void setLocationEnabled(Context c, boolean on) {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(on);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	public static void setSharing(Context c, boolean on) {
		c.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putBoolean(PreferenceKeys.friendsFinderSharingKey(), on).commit();
	}

	/** Delivers one GPS fix to the fine-location request. */
	static void fix(Context c, double lat, double lon, float accuracy, long time) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(accuracy);
		l.setTime(time);
		shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
