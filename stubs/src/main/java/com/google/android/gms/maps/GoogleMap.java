/* Stand-in for Google Maps (com.google.android.gms.maps): a plain in-memory map that keeps its markers, overlays and camera and draws no map. */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, tile overlays and the camera. Camera moves take effect at once; the camera change
 * listener and the animation callback are called afterwards on the main thread, as on a device.
 * The user's location is the last one Android's LocationManager knows.
 */
public final class GoogleMap {

	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM);
	private int width;
	private int height;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private int nextMarkerId;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;

	GoogleMap(Context context) {
		this.context = context;
	}

	/** Called by the map's view when it gets its size; the first size reports the camera. */
	void setSize(int width, int height) {
		boolean first = this.width == 0 || this.height == 0;
		this.width = width;
		this.height = height;
		if (first && width > 0 && height > 0) {
			cameraChanged(null);
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	/**
	 * No permission check here; Google Maps throws SecurityException when location permission is
	 * missing.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The newest of the GPS and network providers' last locations; null when off or unknown. */
	public Location getMyLocation() {
		if (!myLocationEnabled) {
			return null;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (RuntimeException e) {
				// no permission or no such provider
			}
		}
		return best;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/**
	 * Kept but never called: this map takes no touches, so no marker is ever clicked.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + nextMarkerId++, options, markers);
		markers.add(marker);
		return marker;
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		TileOverlay overlay = new TileOverlay(options);
		tileOverlays.add(overlay);
		return overlay;
	}

	public void clear() {
		markers.clear();
		tileOverlays.clear();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera, width, height);
		cameraChanged(null);
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * The camera jumps at once and onFinish follows on the main thread; onCancel is never called,
	 * whereas Google Maps animates and cancels an animation that a later move interrupts.
	 */
	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		camera = update.apply(camera, width, height);
		cameraChanged(callback);
	}

	/**
	 * The duration is ignored.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		animateCamera(update, callback);
	}

	private void cameraChanged(final CancelableCallback callback) {
		final CameraPosition position = camera;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
				}
				if (callback != null) {
					callback.onFinish();
				}
			}
		});
	}
}
