/*
 * GOCursorAdapter gives Large rows an 18 title and other rows 15.
 */
package com.allevan.android.goevent.goframework.widget;

/**
 * The size of a list's rows.
 */
public enum ListItemSize {
	Small,
	Large
}
