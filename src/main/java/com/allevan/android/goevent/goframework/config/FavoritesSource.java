/*
 * Loads the four id sets from the "favorites" preferences once, when the single instance is built,
 * and serves them to isFavorite and the getters. Editors come from getEditor and report back
 * through two calls: updateFavorite records a tracking event, and onFavoritesChanged passes the
 * change on to the registered listeners. The sets are read from preferences only in the
 * constructor, so later preference writes reach them only through a new instance or code that
 * changes the sets.
 */
package com.allevan.android.goevent.goframework.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The favorite ids by type, kept in the shared preferences as comma-joined ids under the keys
 * performances, shows, artists and events (written by FavoritesEditor.save).
 */
public final class FavoritesSource {
	private static FavoritesSource instance;

	final Context context;
	final SharedPreferences preferences;
	/** The edited types, as FavoritesEditor's bits: 1 performances, 2 shows, 4 artists, 8 events. */
	final int favoriteTypes = 15;
	Set<String> performanceIds;
	Set<String> showIds;
	Set<String> artistIds;
	Set<String> eventIds;
	private final List<FavoritesListener> listeners = new ArrayList<FavoritesListener>();

	private FavoritesSource(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
		performanceIds = read("performances");
		showIds = read("shows");
		artistIds = read("artists");
		eventIds = read("events");
	}

	public static synchronized FavoritesSource getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A call with a different application context builds a fresh instance, which reads the
		// preferences again and starts with no listeners.
		if (instance == null || instance.context != app) {
			instance = new FavoritesSource(app);
		}
		return instance;
	}

	private Set<String> read(String key) {
		Set<String> ids = new HashSet<String>();
		// Empty entries are dropped, so a missing key (read as "") gives an empty set and "3,,7"
		// gives {"3", "7"}.
		for (String id : TextUtils.split(preferences.getString(key, ""), ",")) {
			if (id.length() > 0) ids.add(id);
		}
		return ids;
	}

	/**
	 * Returns the held set itself, not a copy, so a change made by a caller shows in isFavorite at
	 * once.
	 */
	Set<String> getPerformances() {
		return performanceIds;
	}

	Set<String> getShows() {
		return showIds;
	}

	Set<String> getArtists() {
		return artistIds;
	}

	Set<String> getEvents() {
		return eventIds;
	}

	public Set<String> getEventIds() {
		return eventIds;
	}

	public Set<String> getArtistIds() {
		return artistIds;
	}

	/**
	 * Whether the id is a favorite of the type (0 events, 1 shows, 2 artists, 3 performances).
	 */
	public boolean isFavorite(int type, int id) {
		// Any type other than 0, 1 or 2 falls through to performances; ids are compared as decimal
		// strings, so 42 looks up "42".
		Set<String> ids = type == 0 ? eventIds : type == 1 ? showIds : type == 2 ? artistIds : performanceIds;
		return ids.contains(Integer.toString(id));
	}

	/** A new editor of the current favorites. */
	public FavoritesEditor getEditor() {
		return new FavoritesEditor(this);
	}

	public synchronized void addListener(FavoritesListener listener) {
		// Adding the same listener twice keeps one entry, so it is told once per change.
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public synchronized void removeListener(FavoritesListener listener) {
		listeners.remove(listener);
	}

	/** Tracks a favorite added or removed by the editor. */
	void updateFavorite(String name, int id, int type, boolean added) {
		// Only name is passed on, together with "favorites" and either "add" or "remove".
		AnalyticsTracker.getInstance(context).trackEvent("favorites", added ? "add" : "remove", name);
	}

	/** Called by the editor once saved favorites changed: the listeners refresh. */
	void onFavoritesChanged(boolean added) {
		List<FavoritesListener> copy;
		// The list is copied under the lock and the listeners run outside it, so a listener may
		// add or remove listeners during its call without a concurrent modification or holding
		// this monitor.
		synchronized (this) {
			copy = new ArrayList<FavoritesListener>(listeners);
		}
		for (FavoritesListener listener : copy) {
			listener.onFavoritesChanged(added);
		}
	}
}
