package com.allevan.android.goevent.modules.googlemap.friends.services;

import org.apache.http.client.methods.HttpPost;

/**
 * Reports DELETE while keeping HttpPost's ability to carry an entity, which Apache's HttpDelete
 * lacks.
 */
final class HttpDeleteRequest extends HttpPost {

	HttpDeleteRequest(final String location) {
		super(location);
	}

	/**
	 * Sends this request with the HTTP DELETE method.
	 */
	@Override
	public final String getMethod() {
		return "DELETE";
	}
}
