/*
 * Declares no fields or methods; LatLngEvaluator's constructor takes an instance as its only
 * parameter.
 */
package com.allevan.android.goevent.modules.googlemap;

public final class MapConstants {
}
