/*
 * Three phases in time order, plus Unknown for a day that falls in none of them.
 */
package com.allevan.android.goevent.deeplink;

/**
 * Where today falls against the Friends Finder's start and end dates.
 */
public enum FriendFinderPhase {
	Before, During, After, Unknown
}
