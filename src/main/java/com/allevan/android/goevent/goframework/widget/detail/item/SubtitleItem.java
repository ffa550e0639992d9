/*
 * Keeps one fixed string and builds the item's view by passing that string and the value 18 to the
 * inherited newText helper.
 */
package com.allevan.android.goevent.goframework.widget.detail.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import greendroid.widget.item.Item;

/**
 * The subtitle of an object.
 */
public class SubtitleItem extends Item {

	public final String text;

	public SubtitleItem(final String text) {
		this.text = text;
	}

	@Override
	public View newView(final Context context, final ViewGroup parent) {
		return newText(context, text, 18);
	}
}
