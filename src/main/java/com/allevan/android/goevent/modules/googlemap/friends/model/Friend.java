package com.allevan.android.goevent.modules.googlemap.friends.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/**
 * Holds one friend's map entry. The name has no setter, so it comes only from the full constructor
 * and stays null with the no-arg one.
 */
public final class Friend {
	private String name;
	private String id;
	private LatLng location;
	private String picture;
	private Date lastLocationUpdate;

	/**
	 * The latitude and longitude keys double as the field names of the position JSON that
	 * FriendsFinderService posts.
	 */
	public static String KEY_NAME = "name";
	public static String KEY_LATITUDE = "latitude";
	public static String KEY_LONGITUDE = "longitude";
	public static String KEY_PICTURE = "picture";
	public static String KEY_LAST_LOCATION_UPDATE = "last_location_update";
	/**
	 * The pattern has no time zone or fraction-of-second field.
	 */
	public static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * Neither constructor sets this display text, so it stays null until setDistance is called.
	 */
	private String distance;
	
	public Friend() {
	}

	public Friend(String name, String id, LatLng location, String picture, Date lastLocationUpdate) {
		this.name = name;
		this.id = id;
		this.location = location;
		this.picture = picture;
		this.lastLocationUpdate = lastLocationUpdate;
	}

	public final String getName() {
		return name;
	}

	public final String getId() {
		return id;
	}

	public final LatLng getLocation() {
		return location;
	}

	public final String getPicture() {
		return picture;
	}

	public final Date getLastLocationUpdate() {
		return lastLocationUpdate;
	}

	public final String getDistance() {
		return distance;
	}

	public final void setDistance(final String distance) {
		this.distance = distance;
	}
	
	public final void setId(String id) {
		this.id = id;
	}
	
	public final void setLocation(LatLng location) {
		this.location = location;
	}
	
	public final void setPicture(String picture) {
		this.picture = picture;
	}
	
	public final void setLastLocationUpdate(Date lastLocationUpdate) {
		this.lastLocationUpdate = lastLocationUpdate;
	}
}
