/*
 * Passes type 2 and the Artists table to the event detail builder, so its query and sections run
 * unchanged on artist rows.
 */
package com.allevan.android.goevent.modules.base.schedule.artists;

import com.allevan.android.goevent.modules.base.schedule.events.EventDetailItems;

/**
 * Builds the detail items of an artist: the items of an event, from the Artists table.
 */
public class ArtistDetailItems extends EventDetailItems {

	public ArtistDetailItems() {
		super(2, "Artists");
	}
}
