/*
 * A fixed set of three constants, whose ordinals are 0, 1 and 2.
 */
package com.allevan.android.goevent.goframework.config;

/**
 * Keys of a link's tag-filter pairs: E excludes, F filters, R restricts.
 */
public enum FilterTag {
	E, F, R
}
