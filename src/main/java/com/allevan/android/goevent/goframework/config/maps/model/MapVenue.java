/*
 * An immutable pair of coordinates for one venue on one map, kept by venue id in MapInfo's venue
 * array.
 */
package com.allevan.android.goevent.goframework.config.maps.model;

/**
 * A venue's position on one map (a row of the MapVenues table).
 */
public final class MapVenue {

	private final double latitude;

	private final double longitude;

	public MapVenue(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
