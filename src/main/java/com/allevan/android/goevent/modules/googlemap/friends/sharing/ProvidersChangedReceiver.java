/*
 * Reacts to the system broadcast sent when location providers are switched on or off, and tells
 * each of the manager's sharing listeners so they can recheck location availability.
 */
package com.allevan.android.goevent.modules.googlemap.friends.sharing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

/**
 * Handle status change about location status (enabled/disabled)
 */
final class ProvidersChangedReceiver extends BroadcastReceiver {
	
	private FriendsSharingManager manager;
	
	ProvidersChangedReceiver(FriendsSharingManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// The receiver is registered only for this action, so this check passes for the broadcasts
		// it receives.
		if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
			for (SharingListener listener: manager.listeners)
				listener.onProvidersChanged();	
		}
	}
}
