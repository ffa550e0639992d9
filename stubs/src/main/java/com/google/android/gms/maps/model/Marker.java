/* Stand-in for Google Maps (com.google.android.gms.maps): a plain in-memory map that keeps its markers, overlays and camera and draws no map. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final String id;
	private final List<Marker> markers;
	private LatLng position;
	private BitmapDescriptor icon;
	private String title;
	private String snippet;
	private boolean visible = true;
	private boolean flat;
	private float anchorU = 0.5f;
	private float anchorV = 1f;
	private boolean infoWindowShown;

	/** Made by GoogleMap.addMarker; markers is the map's list, which remove() leaves. */
	public Marker(String id, MarkerOptions options, List<Marker> markers) {
		this.id = id;
		this.position = options.position;
		this.icon = options.icon;
		this.markers = markers;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setFlat(boolean flat) {
		this.flat = flat;
	}

	public boolean isFlat() {
		return flat;
	}

	public void setAnchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
	}

	/**
	 * Only records the request; no info window is shown.
	 */
	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void remove() {
		markers.remove(this);
	}
}
