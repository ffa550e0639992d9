/*
 * An immutable holder for one region row: the centre coordinates, the radius and an enabled flag.
 * All are set in the constructor and only read afterwards.
 */
package com.allevan.android.goevent.goframework.config.friendsfinder.model;

/**
 * A place where positions are shared: a circle of radius metres around its centre.
 */
public final class FriendsFinderRegion {
	private final double latitude;
	private final double longitude;
	/**
	 * This is a float because FriendsFinderConfig reads it with getFloat.
	 */
	private final float radius;
	private final boolean enabled;

	public FriendsFinderRegion(double latitude, double longitude, float radius, boolean enabled) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.enabled = enabled;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
