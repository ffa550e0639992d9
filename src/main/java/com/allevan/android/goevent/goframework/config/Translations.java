/*
 * Holds a map from id to text, filled by one query at construction and filled again by reset. get
 * returns "" for an unknown id, and the formatting overload falls back to the raw text when
 * formatting fails.
 */
package com.allevan.android.goevent.goframework.config;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;

import com.allevan.android.goevent.gcframework.db.QueryUtils;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;

/**
 * Texts by numeric id, read once from the Translations table of the database.
 */
public final class Translations implements Resettable {

	/**
	 * Singleton instance
	 */
	private static Translations instance;

	private HashMap<Integer, String> texts;

	private Translations(Context context) {
		loadTexts(context);
	}

	private void loadTexts(Context context) {
		// A fresh map is filled and only then swapped in, so a reset never leaves get reading a
		// half-filled map.
		HashMap<Integer, String> loadedTexts = new HashMap<Integer, String>();
		Cursor c = QueryUtils.query(DatabaseHelper.getInstance(context).getDatabase(), "SELECT id, text FROM Translations");
		// With no cursor the map stays empty and every get returns "".
		if (c != null) {
			while (c.moveToNext()) {
				// Rows with a null text are skipped; for a repeated id the later row wins.
				if (!c.isNull(1)) {
					loadedTexts.put(c.getInt(0), c.getString(1));
				}
			}
			c.close();
		}
		texts = loadedTexts;
	}

	/**
	 * Get the instance.
	 * 
	 * @param context
	 */
	public static Translations getInstance(Context context) {
		if (instance == null) {
			instance = new Translations(context);
		}
		return instance;
	}

	/**
	 * The text of {@code id}; an empty string when there is none.
	 */
	public String get(int id) {
		String text = texts.get(id);
		return text == null ? "" : text;
	}

	/**
	 * Same as {@code get(id)}.
	 */
	public String getString(int id) {
		return get(id);
	}

	/**
	 * The text of {@code id} formatted with {@code args} (the quantity is one of the args).
	 */
	public String get(int id, int quantity, Object[] args) {
		String text = get(id);
		try {
			// Example: "%d shows" with {3} gives "3 shows"; with {"x"} the conversion fails and
			// "%d shows" is returned unchanged.
			return String.format(Locale.getDefault(), text, args);
		} catch (IllegalFormatException e) {
			return text;
		}
	}

	@Override
	public void reset(Context context) {
		loadTexts(context);
	}
}
