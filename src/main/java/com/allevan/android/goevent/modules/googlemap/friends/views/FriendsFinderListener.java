/*
 * Callbacks from the friends popup; the flags are boxed Booleans, so a null can reach an
 * implementation.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;

/**
 * Told by the friends popup when the friend markers are toggled, a friend is chosen or sharing is switched.
 */
public interface FriendsFinderListener {

	public void setFriendsMode(Boolean shown);
	public void focusFriend(Friend friend);
	public void onFriendsSharingChanged(Boolean isSharing);

}
