package com.allevan.android.goevent.modules.googlemap.friends.sharing;

import android.location.Location;

import java.util.Comparator;

/**
 * Sort locations by accuracy, then newest first
 */
final class AccuracyComparator implements Comparator<Location> {
	
	@Override
	public final int compare(Location first, Location second) {
		// A smaller accuracy value means a tighter radius, so the most precise fix sorts first.
		float accuracyDelta = first.getAccuracy() - second.getAccuracy();
		if (accuracyDelta > 0)
			// less accurate location goes last
			return 1;
		else if (accuracyDelta < 0)
			return -1;
		
		// Ties on accuracy are broken by time, with the newest fix first.
		long timeDelta = first.getTime() - second.getTime();
		if (timeDelta > 0)
			// newer location goes first
			return -1;
		else if (timeDelta < 0)
			return 1;
		else
			return 0;
	}
}
