/*
 * Receives balanced-power location updates from the fused location API and hands each one to the
 * singleton manager's coarse handler, which only acts while its location mode is 2.
 */
package com.allevan.android.goevent.modules.googlemap.friends.sharing;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

public final class CoarseLocationListener implements LocationListener {
	
	private FriendsSharingManager manager;
	
	public CoarseLocationListener(FriendsSharingManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onLocationChanged(Location location) {
		FriendsSharingManager.getInstance(manager.context).handleCoarseLocation(location);
	}

}
