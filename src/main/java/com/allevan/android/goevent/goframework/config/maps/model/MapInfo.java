/*
 * Reads one Maps row by column index into final fields and turns 0/1 integers into booleans. It
 * carries a venue array that stays empty until MapManager fills it through getVenues.
 */
package com.allevan.android.goevent.goframework.config.maps.model;

import android.database.Cursor;
import android.util.SparseArray;

/**
 * A map of the event (a row of the Maps table) with its venues by venue id. It is also the map
 * model of the deep links.
 */
public final class MapInfo {

	private final int id;

	private final double latitude;

	private final double longitude;

	private final double radius;

	private final float minZoom;

	private final float maxZoom;

	private final boolean geolocated;

	private final boolean imageOverlay;

	private final boolean friendsFinder;

	/**
	 * Filled after construction; getVenues returns this object's own array, not a copy.
	 */
	private final SparseArray<MapVenue> venues = new SparseArray<MapVenue>();

	/**
	 * Reads a row of "SELECT _id, latitude, longitude, radius, min_zoom, max_zoom, geolocated,
	 * image_overlay, friends_finder FROM Maps".
	 */
	public MapInfo(Cursor c) {
		// Columns are taken by position, so the query must list them in exactly this order; a
		// reordered SELECT would swap the values without any error.
		id = c.getInt(0);
		latitude = c.getDouble(1);
		longitude = c.getDouble(2);
		radius = c.getDouble(3);
		minZoom = c.getFloat(4);
		maxZoom = c.getFloat(5);
		// Only exactly 1 counts as true, so 0 or 2 give false.
		geolocated = c.getInt(6) == 1;
		imageOverlay = c.getInt(7) == 1;
		friendsFinder = c.getInt(8) == 1;
	}

	public int getId() {
		return id;
	}

	/** The map's id (getId), as the venue screens name it. */
	public int getMapId() {
		return id;
	}

	/** Latitude of the map's centre. */
	public double getLatitude() {
		return latitude;
	}

	/** Longitude of the map's centre. */
	public double getLongitude() {
		return longitude;
	}

	/** Distance in metres from the centre that the map covers. */
	public double getRadius() {
		return radius;
	}

	public float getMinZoom() {
		return minZoom;
	}

	public float getMaxZoom() {
		return maxZoom;
	}

	/** True when the map lies on the Google base map (a real place), false for a plain image. */
	public boolean isGeolocated() {
		return geolocated;
	}

	/** True when the map has its own image tiles (MapTileStore). */
	public boolean hasImageOverlay() {
		return imageOverlay;
	}

	public boolean hasFriendsFinder() {
		return friendsFinder;
	}

	/** The venues on this map (rows of the MapVenues table), by venue id. */
	public SparseArray<MapVenue> getVenues() {
		// Callers add to this live array, as MapManager does while loading.
		return venues;
	}
}
