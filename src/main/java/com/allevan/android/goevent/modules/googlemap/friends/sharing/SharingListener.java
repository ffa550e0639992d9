package com.allevan.android.goevent.modules.googlemap.friends.sharing;

import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;

import java.util.List;

/**
 * Callbacks from the sharing manager: state codes, updated friend list, location provider changes,
 * and forced refreshes.
 */
public interface SharingListener {
	
	public void onSharingStateChanged(int newState);
	public void onFriendsChanged(List<Friend> updatedList);
	public void onProvidersChanged();
	public void onRefresh();

}
