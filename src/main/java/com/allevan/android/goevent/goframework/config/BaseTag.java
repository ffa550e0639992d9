/*
 * An immutable pair of a tag's id and name, held in public final fields.
 */
package com.allevan.android.goevent.goframework.config;

/**
 * A tag of the content (a row of the tags table).
 */
public class BaseTag {

	public final int id;

	public final String name;

	public BaseTag(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
