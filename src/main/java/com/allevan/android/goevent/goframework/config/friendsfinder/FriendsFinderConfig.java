/*
 * Answers whether the feature is on by asking ConfigManager, and lists the regions by querying the
 * database again on every getRegions call. Nothing is cached except the context.
 */
package com.allevan.android.goevent.goframework.config.friendsfinder;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.goframework.config.ConfigManager;
import com.allevan.android.goevent.goframework.config.friendsfinder.model.FriendsFinderRegion;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Friends Finder settings: the feature switch (AppConfiguration friendfinder_enabled) and the
 * regions of the FriendsFinderRegions table.
 */
public final class FriendsFinderConfig {

	private static FriendsFinderConfig instance;
	private final Context context;

	private FriendsFinderConfig(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FriendsFinderConfig getInstance(Context context) {
		// One per application, like the database.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new FriendsFinderConfig(context);
		return instance;
	}

	public boolean isFriendsFinderEnabled() {
		return ConfigManager.getInstance(context).getBoolean("friendfinder_enabled");
	}

	public List<FriendsFinderRegion> getRegions() {
		List<FriendsFinderRegion> regions = new ArrayList<FriendsFinderRegion>();
		// Columns are read by index in select order: latitude, longitude, radius, enabled.
		Cursor c = DatabaseHelper.getInstance(context).getDatabase().rawQuery("SELECT latitude, longitude, radius, enabled FROM FriendsFinderRegions", null);
		// The finally closes the cursor even when reading a row throws.
		try {
			// Any non-zero enabled value counts as on, so 2 gives true here.
			while (c.moveToNext())
				regions.add(new FriendsFinderRegion(c.getDouble(0), c.getDouble(1), c.getFloat(2), c.getInt(3) != 0));
		} finally {
			c.close();
		}
		return regions;
	}
}
