/*
 * A lazily created single instance that writes tracked events to the log under the tag
 * AnalyticsTracker.
 */
package com.allevan.android.goevent.goframework.config;

import android.content.Context;
import android.util.Log;

/**
 * The event tracker. No analytics service is called: events are logged.
 */
public final class AnalyticsTracker {

	private static final String TAG = "AnalyticsTracker";

	private static AnalyticsTracker instance;

	private AnalyticsTracker() {
	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized AnalyticsTracker getInstance(Context context) {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	public void trackEvent(String category, String action, String label) {
		// A screen view logs "screen / view / /home".
		Log.i(TAG, category + " / " + action + " / " + label);
	}

	public void trackEvent(String action, String label) {
		Log.i(TAG, action + " / " + label);
	}
}
