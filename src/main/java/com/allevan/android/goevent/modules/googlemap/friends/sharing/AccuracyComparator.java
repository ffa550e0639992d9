package com.allevan.android.goevent.modules.googlemap.friends.sharing;

import android.location.Location;

import java.util.Comparator;

/**
 * Sort locations by accuracy, then newest first
 */
final class AccuracyComparator implements Comparator {
	
	@Override
	public final int compare(Object arg0, Object arg1) {
		Location l1 = (Location) arg0;
		Location l2 = (Location) arg1;
		// A smaller accuracy value means a tighter radius, so the most precise fix sorts first.
		float r = l1.getAccuracy() - l2.getAccuracy();
		if (r > 0)
			// less accurate location goes last
			return 1;
		else if (r < 0)
			return -1;
		
		// Ties on accuracy are broken by time, with the newest fix first.
		long t = l1.getTime() - l2.getTime();
		if (t > 0)
			// newer location goes first
			return -1;
		else if (t < 0)
			return 1;
		else
			return 0;
	}
}
