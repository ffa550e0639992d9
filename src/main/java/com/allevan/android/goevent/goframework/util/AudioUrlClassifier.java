/*
 * Classifies a URL by plain substring tests on its lower-cased text. The services are checked in a
 * fixed order, and the first match is returned.
 */
package com.allevan.android.goevent.goframework.util;

import java.util.Locale;

/**
 * Tells which service an audio URL belongs to.
 */
public final class AudioUrlClassifier {

	public static final int SOUNDCLOUD = 1;
	public static final int DEEZER = 2;
	public static final int SPOTIFY = 3;
	public static final int YOUTUBE = 4;
	/** Any other URL, or none. */
	public static final int OTHER = 5;

	/** Returns the 1-based type of url: SOUNDCLOUD, DEEZER, SPOTIFY, YOUTUBE or OTHER. */
	public int classify(CharSequence url) {
		if (url == null) {
			return OTHER;
		}
		String lowerCaseUrl = url.toString().toLowerCase(Locale.US);
		// The order matters: a URL that names two services, for example a YouTube link inside a
		// SoundCloud address, gets the first one checked. The names match anywhere in the text,
		// query parameters included.
		if (lowerCaseUrl.contains("soundcloud.com")) {
			return SOUNDCLOUD;
		} else if (lowerCaseUrl.contains("deezer.com")) {
			return DEEZER;
		} else if (lowerCaseUrl.contains("spotify.com") || lowerCaseUrl.startsWith("spotify:")) {
			return SPOTIFY;
		} else if (lowerCaseUrl.contains("youtube.com") || lowerCaseUrl.contains("youtu.be")) {
			return YOUTUBE;
		}
		return OTHER;
	}
}
