/* Stand-in for Google Play services' fused location (com.google.android.gms.location): hands on to Android's LocationManager. */
package com.google.android.gms.location;

/**
 * What FusedLocationProviderApi asks of Android's LocationManager: the provider follows the
 * priority (GPS for high accuracy, else network), then the interval, the smallest move and the
 * number of fixes after which the request ends (0: no end).
 */
public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	int priority = PRIORITY_BALANCED_POWER_ACCURACY;
	long interval = 3600000;
	long fastestInterval;
	float smallestDisplacement;
	int numUpdates;

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		this.fastestInterval = millis;
		return this;
	}

	public LocationRequest setSmallestDisplacement(float metres) {
		this.smallestDisplacement = metres;
		return this;
	}

	/**
	 * Any count is taken here, while Play services rejects a count of 0 or less.
	 */
	public LocationRequest setNumUpdates(int n) {
		this.numUpdates = n;
		return this;
	}
}
