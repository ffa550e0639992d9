/*
 * Sends a FAVORITES_CHANGED broadcast carrying the kind of change, so open screens can refresh
 * their favorites.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app that a favorite was added or removed, with a broadcast inside the app.
 */
public final class FavoritesNotifier {
	public static final String ACTION_FAVORITES_CHANGED = "com.allevan.android.goevent.FAVORITES_CHANGED";
	public static final String EXTRA_CHANGE = "com.allevan.android.goevent.extra.FAVORITES_CHANGE";

	private FavoritesNotifier() {
	}

	public static void post(Context context, FavoritesChange change) {
		Intent intent = new Intent(ACTION_FAVORITES_CHANGED);
		// Setting the package limits delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		// Sent as the enum's name; a receiver turns it back with FavoritesChange.valueOf.
		intent.putExtra(EXTRA_CHANGE, change.name());
		context.sendBroadcast(intent);
	}
}
