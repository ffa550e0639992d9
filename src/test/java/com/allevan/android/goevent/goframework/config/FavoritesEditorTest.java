/*
 * Exercises FavoritesSource and its editor against the "favorites" shared preferences. There, each
 * favorite type is kept as a comma-separated id list under its own key. Edits are staged in a
 * FavoritesEditor and written on save. save also calls the onFavoritesChanged listeners added with
 * addListener, and adds are also broadcast through FavoritesNotifier. As the first test asserts,
 * type codes 0, 1, 2 and 3 map to events, shows, artists and performances; other codes are
 * dropped. The changes list records each onFavoritesChanged flag in order.
 */
package com.allevan.android.goevent.goframework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.allevan.android.goevent.gcframework.util.FavoritesNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesEditorTest {
	private Application app;
	private FavoritesSource source;
	private SharedPreferences preferences;
	/**
	 * Collects the flags from every save in one test, so assertions index it by save order; get(1)
	 * is the second notified save.
	 */
	private final List<Boolean> changes = new ArrayList<Boolean>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Mode 0 is MODE_PRIVATE.
		preferences = app.getSharedPreferences("favorites", 0);
	}

	/**
	 * Tests that seed preferences do so before calling this, so the source sees the seeded values
	 * when it is obtained.
	 */
	private void startSource() {
		source = FavoritesSource.getInstance(app);
		source.addListener(new FavoritesListener() {
			@Override
			public void refresh(boolean userTriggered) {
			}

			@Override
			public void onFavoritesChanged(boolean added) {
				changes.add(added);
			}
		});
	}

	@Test
	public void typeCodesGoToTheirSetsAndKeys() {
		startSource();
		// Each add names a type code and an id. Code 9 matches no type, so its id is stored under
		// no key.
		source.getEditor().addFavorite("p", 3, 5).addFavorite("s", 1, 6).addFavorite("a", 2, 7)
				.addFavorite("e", 0, 8).addFavorite("unknown", 9, 1).save();

		assertEquals("5", preferences.getString("performances", null));
		assertEquals("6", preferences.getString("shows", null));
		assertEquals("7", preferences.getString("artists", null));
		assertEquals("8", preferences.getString("events", null));
		// isFavorite checks type and id together: 7 is an artist favorite, not an event one.
		assertTrue(source.isFavorite(0, 8) && source.isFavorite(2, 7) && !source.isFavorite(0, 7));
		// Each change is posted before saving: four adds, none for the unknown type.
		int posted = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (FavoritesNotifier.ACTION_FAVORITES_CHANGED.equals(intent.getAction())) {
				assertEquals("FavoritesIn", intent.getStringExtra(FavoritesNotifier.EXTRA_CHANGE));
				posted++;
			}
		}
		assertEquals(4, posted);
	}

	@Test
	public void savedFavoritesAreReadBack() {
		// An empty stored string is expected to read back as an empty set, not a set holding one
		// empty id.
		preferences.edit().putString("events", "3,4").putString("artists", "").commit();
		startSource();
		assertEquals(new HashSet<String>(Arrays.asList("3", "4")), source.getEventIds());
		assertTrue(source.getArtistIds().isEmpty());
	}

	@Test
	public void saveWritesOnlyChangedTypesAndTellsIn() {
		startSource();
		source.getEditor().addFavorite("e", 0, 8).save();
		// Only the events key is written; types that did not change get no key at all.
		assertEquals(new HashSet<String>(Arrays.asList("events")), preferences.getAll().keySet());
		assertEquals(Arrays.asList(true), changes);

		// Removing and adding back the same id is no change: nothing is saved or told.
		source.getEditor().removeFavorite("e", 0, 8).addFavorite("e", 0, 8).save();
		// Removing and re-adding id 8 leaves the set as it was, so the listener is not called
		// again.
		assertEquals(1, changes.size());

		// One out, one in: the count stays, so not "in".
		source.getEditor().removeFavorite("e", 0, 8).addShow("s", 9).save();
		// An emptied set is stored as an empty string rather than removed.
		assertEquals("", preferences.getString("events", null));
		assertEquals("9", preferences.getString("shows", null));
		// The total goes from one event to one show, so the count stays at 1 and the flag is
		// false.
		assertFalse(changes.get(1));

		source.getEditor().removeShow("s", 9).save();
		// A pure removal is also reported with false.
		assertFalse(changes.get(2));
		assertFalse(source.isFavorite(1, 9));
	}

	@Test
	public void clearAllAndAddToSetChangeOnlyTheWorkingSets() {
		startSource();
		source.getEditor().addFavorite("e", 0, 8).addFavorite("a", 2, 7).save();
		FavoritesEditor editor = source.getEditor();
		// clearAll and addToSet change only the editor's working sets, so the source still reports
		// the saved event until save.
		editor.clearAll();
		editor.addToSet(2, 1);
		// Type 9 is unknown, so this add is ignored.
		editor.addToSet(9, 2);
		assertTrue(source.isFavorite(0, 8));
		editor.save();
		assertEquals("", preferences.getString("events", null));
		assertEquals("1", preferences.getString("artists", null));
		// The saved favorites go from one event and one artist to a single artist with id 1. Two
		// becomes one, so the flag is false.
		assertFalse(changes.get(1));
	}
}
