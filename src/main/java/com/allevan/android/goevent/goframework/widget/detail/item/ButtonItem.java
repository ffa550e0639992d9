/*
 * Describes a button row. Each newView call builds a fresh Button with the text and the listener,
 * and adds the named image when there is one.
 */
package com.allevan.android.goevent.goframework.widget.detail.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.allevan.android.goevent.goframework.config.DrawableResources;

import greendroid.widget.item.Item;

/**
 * A button with a text and a themed image, running its listener when clicked.
 */
public class ButtonItem extends Item {

	public final String text;

	public final String imageName;

	public final View.OnClickListener listener;

	public ButtonItem(final String text, final String imageName, final View.OnClickListener listener) {
		this.text = text;
		this.imageName = imageName;
		this.listener = listener;
	}

	@Override
	public View newView(final Context context, final ViewGroup parent) {
		final Button button = new Button(context);
		button.setText(text);
		final Drawable image = DrawableResources.getInstance(context).getDrawable(imageName);
		// A name with no drawable leaves the button as text only; a found image goes on the left
		// edge at its own size.
		if (image != null) button.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
		button.setOnClickListener(listener);
		return button;
	}
}
