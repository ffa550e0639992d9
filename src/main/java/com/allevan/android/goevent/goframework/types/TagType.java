/*
 * Maps each footer action to the integer stored in DetailViewType; NONE uses -1, outside the
 * non-negative values of the others.
 */
package com.allevan.android.goevent.goframework.types;

/**
 * What a map pin's footer opens: the values of the map query's DetailViewType column.
 */
public enum TagType {

	DETAIL(0), SCHEDULE(1), NONE(-1);

	private final int value;

	TagType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
