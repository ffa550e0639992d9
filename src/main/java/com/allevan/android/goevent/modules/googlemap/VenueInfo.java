package com.allevan.android.goevent.modules.googlemap;

import java.io.Serializable;

@SuppressWarnings("serial")
public final class VenueInfo implements Serializable {

    VenueInfo() {
    }

    /**
     * Boxed so a missing value stays null. Package-private so MapPin edits the fields directly.
     */
    Double latitude;
    Double longitude;
    Integer venueId;
    String title;
    String snippet;
    String description;

    /**
     * Unboxing throws when latitude is null, as after VenueInfo(Integer). The same holds for
     * getLongitude.
     */
    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final Integer getVenueId() {
        return this.venueId;
    }

    /**
     * Leaves the coordinates null, so createWithInfo rejects this object.
     */
    public VenueInfo(Integer venueId) {
        this.venueId = venueId;
        this.latitude = null;
        this.longitude = null;
        this.title = null;
        this.snippet = null;
        this.description = null;
    }

    /**
     * Creates a Venue Info.
     * 
     * @param latitude Latitude of the pin
     * @param longitude Longitude of the pin
     * @param venueId Venue id of the pin
     * @param title Title of the pin
     * @param snippet Snippet of the pin
     */
    public VenueInfo(Double latitude, Double longitude, Integer venueId, String title, String snippet) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.venueId = venueId;
        this.title = title;
        this.snippet = snippet;
        this.description = null;
    }

}
