package com.allevan.android.goevent.goframework.widget;

/**
 * A list cell view that shows an object's row.
 */
public interface ItemHolder {

	/** Shows the object's title, subtitle and image. */
	void bind(String title, String subtitle, int objectType, int objectId, String photoSuffix);
}
