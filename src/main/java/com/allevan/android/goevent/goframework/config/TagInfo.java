/*
 * An immutable name and value pair; both fields are final and set once by the constructor.
 */
package com.allevan.android.goevent.goframework.config;

/**
 * A tag as shown: its name and its value (the tag's colour, null when it has none).
 */
public class TagInfo {

	public final String name;

	public final String value;

	public TagInfo(final String name, final String value) {
		this.name = name;
		this.value = value;
	}
}
