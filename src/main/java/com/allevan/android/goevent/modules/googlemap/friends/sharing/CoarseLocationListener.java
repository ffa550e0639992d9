package com.allevan.android.goevent.modules.googlemap.friends.sharing;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

public final class CoarseLocationListener implements LocationListener {
	
	private FriendsSharingManager manager;
	
	public CoarseLocationListener(FriendsSharingManager m) {
		this.manager = m;
	}
	
	@Override
	public final void onLocationChanged(Location l) {
		// The call goes through the singleton rather than the stored manager.
		FriendsSharingManager.getInstance(manager.context).handleCoarseLocation(l);
	}

}
