/* Stand-in for Google Play services' fused location (com.google.android.gms.location): hands on to Android's LocationManager. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Each request becomes a LocationManager request on the main thread for the provider its priority
 * names.
 */
public final class FusedLocationProviderApi {

	private final Map<LocationListener, Forwarder> forwarders = new HashMap<LocationListener, Forwarder>();

	FusedLocationProviderApi() {
	}

	/**
	 * Returns nothing, where Play services returns a PendingResult, and never checks that the
	 * client is connected.
	 */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		removeLocationUpdates(client, listener);
		Forwarder f = new Forwarder(client.getContext(), request, listener);
		forwarders.put(listener, f);
		String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		// Fixes come no faster than the larger of interval and fastest interval, where Play
		// services may deliver them as often as the fastest interval.
		f.manager.requestLocationUpdates(provider, Math.max(request.interval, request.fastestInterval), request.smallestDisplacement, f, Looper.getMainLooper());
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		Forwarder f = forwarders.remove(listener);
		if (f != null)
			f.manager.removeUpdates(f);
	}

	private final class Forwarder implements android.location.LocationListener {
		final LocationManager manager;
		private final LocationListener listener;
		private int remaining;

		Forwarder(Context c, LocationRequest request, LocationListener listener) {
			this.manager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
			this.listener = listener;
			this.remaining = request.numUpdates;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (remaining > 0 && --remaining == 0 && forwarders.get(listener) == this) {
				forwarders.remove(listener);
				manager.removeUpdates(this);
			}
			listener.onLocationChanged(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
