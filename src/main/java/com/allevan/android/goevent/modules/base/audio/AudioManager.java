/*
 * Fetches a JSON array over HTTP and returns its elements as plain objects; any caught failure
 * gives an empty list. The single instance holds no state, and getInstance does not use the
 * context.
 */
package com.allevan.android.goevent.modules.base.audio;

import android.content.Context;

import com.allevan.android.goevent.goframework.request.ListRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads audio lists. A list is served over HTTP as a JSON array, whose elements are its entries.
 */
public final class AudioManager {

	private static AudioManager instance;

	private AudioManager() {
	}

	/**
	 * Synchronized, so first calls made at the same time still create only one instance.
	 */
	public static synchronized AudioManager getInstance(Context context) {
		if (instance == null) {
			instance = new AudioManager();
		}
		return instance;
	}

	/**
	 * Fetches the request's list and returns its entries. Blocks, so call it off the UI thread. An
	 * unreachable, failing or malformed list gives an empty list.
	 */
	public List<Object> loadList(ListRequest request) {
		List<Object> entries = new ArrayList<Object>();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			// Each timeout is 15000 milliseconds, so a stalled connect or read gives up after 15
			// seconds.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Any status other than 200 returns the empty list; the finally block still
			// disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return entries;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			JSONArray array = new JSONArray(body.toString("UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				// Elements are added as JSONArray returns them, which may be objects, arrays,
				// strings, numbers or booleans.
				entries.add(array.get(i));
			}
		} catch (IOException | JSONException e) {
			// Clearing means a caught failure always returns an empty list.
			entries.clear();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return entries;
	}
}
