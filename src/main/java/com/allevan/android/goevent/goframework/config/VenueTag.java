/*
 * An immutable BaseTag subtype that adds a colour int and an icon suffix; TagLookup makes one for
 * each venue-type tag.
 */
package com.allevan.android.goevent.goframework.config;

/**
 * A venue tag: its colour (0 for none) and the suffix of its icon image (venuetag_<id>_<suffix>).
 */
public class VenueTag extends BaseTag {

	public final int color;

	public final String iconSuffix;

	public VenueTag(int id, String name, int color, String iconSuffix) {
		super(id, name);
		this.color = color;
		this.iconSuffix = iconSuffix;
	}
}
