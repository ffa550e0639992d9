/*
 * Callback that FavoritesSource calls on its listeners after saved favorites change. Unless
 * overridden, a change notice becomes a non-user refresh, whatever added is.
 */
package com.allevan.android.goevent.goframework.config;

/**
 * Told by FavoritesSource when saved favorites change.
 */
public interface FavoritesListener {

	/**
	 * Reloads what shows the favorites; userTriggered is false for a favorites change.
	 */
	void refresh(boolean userTriggered);

	/**
	 * Saved favorites changed; added is true when there are more than before. Refreshes.
	 */
	default void onFavoritesChanged(boolean added) {
		refresh(false);
	}
}
