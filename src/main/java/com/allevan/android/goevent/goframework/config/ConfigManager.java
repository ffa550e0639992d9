package com.allevan.android.goevent.goframework.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.allevan.android.goevent.deeplink.FriendFinderPhase;
import com.allevan.android.goevent.gcframework.db.QueryUtils;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;

/**
 * <p>
 * App values are various settings read by key. Values come from the
 * AppConfiguration table of the database. They are loaded once and stored.
 */
public final class ConfigManager implements Resettable {

	/**
	 * Singleton instance
	 */
	private static ConfigManager instance;

	/**
	 * Application configuration values as a hashmap
	 */
	private HashMap<String, String> values;

	/**
	 * The app's preferences, holding the Friends Finder account id
	 */
	private final SharedPreferences preferences;

	/**
	 * Initialize the instance and load the app values from the database.
	 * 
	 * @param context The context.
	 */
	private ConfigManager(Context context) {
		preferences = context.getSharedPreferences("goevent", Context.MODE_PRIVATE);
		loadValues(context);
	}

	/**
	 * Load the app values from the AppConfiguration table.
	 * 
	 * @param context
	 */
	private void loadValues(Context context) {
		HashMap<String, String> loadedValues = new HashMap<String, String>();

		// Getting the app values from the database and computing the HashMap
		Cursor c = QueryUtils.query(DatabaseHelper.getInstance(context).getDatabase(), "SELECT config_key, value FROM AppConfiguration");

		if (c != null) {
			while (c.moveToNext()) {
				String key = c.getString(0);
				String value = c.getString(1);

				// Rows with an empty key or an empty value are dropped, so get returns null for
				// them.
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					loadedValues.put(key, value);
				}
			}

			c.close();
		}

		// The new map replaces the old one in a single assignment, so a reset swaps every value at
		// once instead of merging.
		values = loadedValues;
	}

	/**
	 * Get the instance.
	 * 
	 * @param context
	 */
	public static ConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigManager(context);
		}
		return instance;
	}

	/**
	 * Get the value of the app value for {@code name}.
	 * 
	 * @param name
	 */

	public String get(String name) {
		// Returns null for a key that is missing.
		return values.get(name);
	}

	/**
	 * Get the value of the app value for {@code name} as boolean.
	 * 
	 * @param name
	 */
	public boolean getBoolean(String name) {
		boolean result = false;

		try {
			// parseBoolean is true only for "true", ignoring case. A missing key or any other
			// value gives false.
			result = Boolean.parseBoolean(get(name));
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Get the value of the app value for {@code name} as int.
	 * 
	 * @param name
	 */

	public int getInt(String name) {
		int result = 0;

		try {
			// A missing key or a non-numeric value gives 0.
			result = Integer.parseInt(get(name));
		} catch (Exception e) {
		}

		return result;
	}

	public FriendFinderPhase getFriendFinderPhase() {
		Date currentDate = new Date();
		Date startDate = QueryUtils.parseDate(get("friendfinder_date_start"));
		Date endDate = QueryUtils.parseDate(get("friendfinder_date_end"));
		if (startDate == null || endDate == null) {
			return FriendFinderPhase.Unknown;
		}
		
		// Date.before and Date.after are strict, so a current time equal to the start or end date
		// counts as During.
		return (currentDate.before(startDate)) ? FriendFinderPhase.Before :
			(currentDate.after(endDate)) ? FriendFinderPhase.After :
				FriendFinderPhase.During;
	}
	/**
	 * The Friends Finder account id, -1 until an account is created.
	 */
	public int getAccountId() {
		return preferences.getInt(PreferenceKeys.friendsFinderAccountIdKey(), -1);
	}

	/**
	 * Keep the Friends Finder account id that the server gave.
	 */
	public void setAccountId(int accountId) {
		preferences.edit().putInt(PreferenceKeys.friendsFinderAccountIdKey(), accountId).commit();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();

		s.append("ConfigManager [\n");

		for (Map.Entry<String, String> entry : values.entrySet()) {
			s.append(entry.getKey());
			s.append("=>");
			s.append(entry.getValue());
			s.append("\n");
		}

		s.append("]");

		return s.toString();
	}

	@Override
	public void reset(Context context) {
		// The values are read again from the database, and rows that were removed no longer
		// appear.
		loadValues(context);
	}
}
