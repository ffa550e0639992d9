/*
 * Renders a tag's name as text, coloured by its value when that value parses as a colour.
 */
package com.allevan.android.goevent.goframework.widget.detail.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import greendroid.widget.item.Item;

/**
 * A tag of an object: its name, in its colour (value, such as "#C62828") when it has one.
 */
public class TagItem extends Item {

	public final String name;

	public final String value;

	public TagItem(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public View newView(final Context context, final ViewGroup parent) {
		final TextView view = newText(context, name, 14);
		try {
			// Color.parseColor throws IllegalArgumentException for text it cannot read; a null
			// value is skipped before the call.
			if (value != null) view.setTextColor(Color.parseColor(value));
		} catch (final IllegalArgumentException e) {
			// Not a colour: the default text colour stays.
		}
		return view;
	}
}
