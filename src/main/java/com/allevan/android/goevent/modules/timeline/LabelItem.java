/*
 * Immutable holder for a header's text, set once in the constructor.
 */
package com.allevan.android.goevent.modules.timeline;

/**
 * A header item showing a text.
 */
public class LabelItem {

	public final CharSequence text;

	public LabelItem(CharSequence text) {
		this.text = text;
	}
}
