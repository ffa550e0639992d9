/*
 * Names the direction of a favorites change; FavoritesNotifier sends the constant by name(), so
 * renaming one changes the text receivers get.
 */
package com.allevan.android.goevent.gcframework.util;

/**
 * Whether a favorite was added (in) or removed (out).
 */
public enum FavoritesChange {
	FavoritesIn,
	FavoritesOut
}
