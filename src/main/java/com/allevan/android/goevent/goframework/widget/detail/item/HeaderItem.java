/*
 * Renders its text through newText at size 20, the largest of the text items here.
 */
package com.allevan.android.goevent.goframework.widget.detail.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import greendroid.widget.item.Item;

/**
 * The title of a section.
 */
public class HeaderItem extends Item {

	public final String text;

	public HeaderItem(final String text) {
		this.text = text;
	}

	@Override
	public View newView(final Context context, final ViewGroup parent) {
		return newText(context, text, 20);
	}
}
