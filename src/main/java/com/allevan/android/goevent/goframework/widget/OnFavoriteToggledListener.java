/*
 * The callback carries no arguments, so the row and its new state are not passed along.
 */
package com.allevan.android.goevent.goframework.widget;

/**
 * Told when a row's favorite star is switched on.
 */
public interface OnFavoriteToggledListener {

	void onFavoriteToggled();
}
