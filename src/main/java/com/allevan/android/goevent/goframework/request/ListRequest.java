/*
 * Immutable holder of a list address; the URL is passed through unchanged and never checked.
 */
package com.allevan.android.goevent.goframework.request;

/**
 * Names a list to load: the address of a playlist or radio list (the playlist_url or radio_url
 * setting).
 */
public final class ListRequest {

	private final String url;

	public ListRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
