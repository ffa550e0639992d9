/*
 * Checks that Translations returns the text for a numeric id from the Translations table after
 * reset. An unknown id gives an empty string, and a text with a %d placeholder is formatted with
 * the given arguments.
 */
package com.allevan.android.goevent.goframework.config;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.allevan.android.goevent.goframework.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class TranslationsTest {

	@Test
	public void translationsGiveTextByIdAndEmptyWhenMissing() {
		SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
		db.execSQL("INSERT INTO Translations (id, text) VALUES (100401, 'http://sponsor.example'), (106530, '%d min walk')");
		Translations t = Translations.getInstance(RuntimeEnvironment.getApplication());
		// reset makes the shared instance reload, so it sees the rows just inserted.
		t.reset(RuntimeEnvironment.getApplication());
		assertEquals("http://sponsor.example", t.get(100401));
		assertEquals("", t.getString(1));
		// The %d in the stored text is filled from the argument array, so 12 gives "12 min walk".
		assertEquals("12 min walk", t.get(106530, 12, new Object[] { 12 }));
	}
}
