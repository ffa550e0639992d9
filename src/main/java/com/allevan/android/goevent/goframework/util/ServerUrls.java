/*
 * Builds the Friends Finder endpoint addresses from the configured server address and keeps them
 * in static fields. load must run before any field is read, because they are null until then.
 * Calling it again picks up a changed setting.
 */
package com.allevan.android.goevent.goframework.util;

import android.content.Context;

import com.allevan.android.goevent.goframework.config.ConfigManager;

/**
 * Addresses of the Friends Finder server. The server's address is the AppConfiguration setting
 * friendsfinder_server_url; load() reads it.
 */
public final class ServerUrls {

	public static final String SERVER_URL_KEY = "friendsfinder_server_url";

	/** POST creates an account */
	public static String accountUrl;
	/** an account's position (%d: the account id) */
	public static String locationUrlFormat;
	/** the positions of an account's friends (%d: the account id) */
	public static String friendsUrlFormat;

	private ServerUrls() {
	}

	public static void load(Context context) {
		String server = ConfigManager.getInstance(context).get(SERVER_URL_KEY);
		// Without the setting, a built-in local address is used.
		if (server == null)
			server = "http://localhost:8090";
		accountUrl = server + "/accounts";
		locationUrlFormat = accountUrl + "/%d/location";
		// With server S, the format is S + "/accounts/%d/friends", and String.format fills in the
		// account id.
		friendsUrlFormat = accountUrl + "/%d/friends";
	}
}
