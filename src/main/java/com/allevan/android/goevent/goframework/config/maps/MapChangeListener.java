/*
 * A callback run after MapManager reloads its maps in reset.
 */
package com.allevan.android.goevent.goframework.config.maps;

/**
 * Told by MapManager when the maps were read again from the database.
 */
public interface MapChangeListener {

	void refreshMapInfo();
}
