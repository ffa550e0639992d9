/*
 * A single size, whose height is in dp and needs the display density to become pixels.
 */
package com.allevan.android.goevent.goframework.widget;

/**
 * The height of a list cell.
 */
public enum CellSize {
	Small(56);

	/** The minimum height, in dp. */
	public final int height;

	CellSize(int height) {
		this.height = height;
	}
}
