/* Stand-in for Google Play services' fused location (com.google.android.gms.location): hands on to Android's LocationManager. */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
