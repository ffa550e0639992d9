/*
 * Reordering the constants changes which code each one matches; ERROR is code 2.
 */
package com.allevan.android.goevent.modules.googlemap.friends.sharing;

/**
 * The sharing states, in the order of their codes 1 to 4 (FriendsSharingManager.getSharingState()).
 */
public enum SharingState {
	DISABLED, ERROR, WAITING_FRIENDS_PERMISSION, ENABLED
}
