/*
 * Recognises Deezer radio and live URLs, ignoring case.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Deezer URL helpers.
 */
public final class DeezerStreamUtils {

	/**
	 * After any path prefix, radio or live must end the URL or be followed by /, ?, # or -, so
	 * radios does not match.
	 */
	private static final Pattern LIVE = Pattern.compile("^(https?://)?([a-z0-9-]+\\.)*deezer\\.com/(.*/)?(radio|live)([/?#-].*)?$");

	private DeezerStreamUtils() {
	}

	/** True for a Deezer radio or live stream URL, such as "https://www.deezer.com/fr/radio-123". */
	public static boolean isLiveUrl(String url) {
		return url != null && LIVE.matcher(url.toLowerCase(Locale.US)).matches();
	}
}
