/*
 * TagFilterAdapter calls reloadVenues whenever its selected tag changes to a different object.
 */
package com.allevan.android.goevent.goframework.filter;

/**
 * Told by a filter when its selection changed and what it filters must be loaded again.
 */
public interface ReloadListener {

	void reloadVenues();
}
