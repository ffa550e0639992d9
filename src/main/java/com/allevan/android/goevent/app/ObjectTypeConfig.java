/*
 * Maps each object type number to the Fragment class of its detail screen, and lists the venue
 * screen's sections; the class holds constants only and cannot be instantiated.
 */
package com.allevan.android.goevent.app;

import android.app.Fragment;

import com.allevan.android.goevent.modules.base.schedule.artists.ArtistDetailItems;
import com.allevan.android.goevent.modules.base.schedule.events.EventDetailItems;
import com.allevan.android.goevent.modules.base.schedule.venue.VenueDetailItems;

/**
 * The app's object types (0 event, 1 show, 2 artist, 3 performance, 4 venue) and their detail
 * screens.
 */
public final class ObjectTypeConfig {

	/** The sections of the venue detail screen, in the order shown (see VenueDetailItems.getItems). */
	public static final int[] VENUE_DETAIL_SECTIONS = {1, 2, 3, 4, 5};

	private ObjectTypeConfig() {
	}

	/** The detail screen of an object type, or null for a type that has none. */
	public static Class<? extends Fragment> getDetailFragmentClass(int objectType) {
		// Only events, artists and venues have a screen here: getDetailFragmentClass(1) and
		// getDetailFragmentClass(3) both fall to default and return null, so callers must check.
		switch (objectType) {
			case 0:
				return EventDetailItems.class;
			case 2:
				return ArtistDetailItems.class;
			case 4:
				return VenueDetailItems.class;
			default:
				return null;
		}
	}
}
