package com.allevan.android.goevent.modules.googlemap.friends.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/**
 * Holds one friend's map entry. The id has no setter, so it comes only from the full constructor
 * and stays null with the no-arg one.
 */
public final class Friend {
	private String id;
	private String name;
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
	 * The id of the friend's map marker. Neither constructor sets it, so it stays null until
	 * setMarkerId is called.
	 */
	private String markerId;
	
	public Friend() {
	}

	public Friend(String id, String name, LatLng location, String picture, Date lastLocationUpdate) {
		this.id = id;
		this.name = name;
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

	public final String getMarkerId() {
		return markerId;
	}

	public final void setMarkerId(final String markerId) {
		this.markerId = markerId;
	}
	
	public final void setName(String name) {
		this.name = name;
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
