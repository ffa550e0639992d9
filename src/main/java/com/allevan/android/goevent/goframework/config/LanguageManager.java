/*
 * Hands out one shared instance whose only job is to report the device's current language. The
 * context argument is not used.
 */
package com.allevan.android.goevent.goframework.config;

import android.content.Context;

import java.util.Locale;

/**
 * The language the app shows its texts in: the device language.
 */
public final class LanguageManager {

	private static LanguageManager instance;

	private LanguageManager() {
	}

	public static synchronized LanguageManager getInstance(Context context) {
		if (instance == null) {
			instance = new LanguageManager();
		}
		return instance;
	}

	/**
	 * The device language code, such as "en".
	 */
	public String getLanguageId() {
		// The locale is read on every call, so a changed default locale shows without a new
		// instance.
		return Locale.getDefault().getLanguage();
	}
}
