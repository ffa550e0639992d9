/*
 * Mutable pair of doubles; the fields are package-visible and written in place.
 */
package com.allevan.android.goevent.modules.googlemap;

/**
 * A point in MercatorProjection's pixel or tile coordinates.
 */
final class Point {

	double x;

	double y;

	Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
