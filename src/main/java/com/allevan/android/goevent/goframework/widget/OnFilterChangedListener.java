/*
 * The callback carries no arguments, so the picked filter value is not passed along.
 */
package com.allevan.android.goevent.goframework.widget;

/**
 * Told when the user picks another filter value.
 */
public interface OnFilterChangedListener {

	void onFilterChanged();
}
