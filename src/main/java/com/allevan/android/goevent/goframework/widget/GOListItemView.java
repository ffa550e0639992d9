/*
 * Builds a fixed view tree in code: a vertical layout with a header strip on top, then a
 * horizontal row holding a photo slot and a column of three texts. Padding and photo size come
 * from a 12 dp base. Header, subtitle, tag text and photo are hidden whenever they are empty, so
 * one view serves rows with or without them. The views are public fields, and GOObjectListItemView
 * adds its star to row.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.config.DrawableResources;

/**
 * A list row: an optional section header above the photo, title, subtitle and tag text.
 */
public class GOListItemView extends LinearLayout {

	public final TextView header;

	public final LinearLayout row;

	public final ImageView photo;

	public final TextView title;

	public final TextView subtitle;

	public final TextView tags;

	public GOListItemView(final Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Example: at density 2.0, pad is 24 px, so the photo is 96 by 72 px and the header's
		// vertical padding is 8 px.
		final int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setPadding(pad, pad / 3, pad, pad / 3);
		header.setBackgroundColor(Color.LTGRAY);
		header.setTextColor(Color.BLACK);
		addView(header);
		row = new LinearLayout(context);
		row.setPadding(pad, pad / 2, pad, pad / 2);
		addView(row);
		photo = new ImageView(context);
		photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		photo.setPadding(0, 0, pad, 0);
		photo.setVisibility(View.GONE);
		row.addView(photo, new LayoutParams(pad * 4, pad * 3));
		final LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		title = new TextView(context);
		title.setTextSize(16);
		texts.addView(title);
		subtitle = new TextView(context);
		texts.addView(subtitle);
		tags = new TextView(context);
		texts.addView(tags);
		// Starts with header, subtitle and tags hidden until a caller sets their text.
		setHeader(null);
		setSubtitle(null);
		setTagText(null);
	}

	/** Shows the section header text above the row, or hides it for null. */
	public void setHeader(final String text) {
		show(header, text);
	}

	/** Shows the object's stored photo before the texts; the slot is hidden when it has none. */
	public void setPhoto(final int objectType, final int objectId, final String photoSuffix) {
		DrawableResources.getInstance(getContext()).loadImage(photo, objectType, objectId, photoSuffix);
		// Visibility is decided right after loadImage returns, from whether a drawable is set at
		// that point.
		photo.setVisibility(photo.getDrawable() == null ? View.GONE : View.VISIBLE);
	}

	public void setTitle(final String text) {
		// The title stays visible even when empty, unlike the other texts.
		title.setText(text);
	}

	public void setSubtitle(final String text) {
		show(subtitle, text);
	}

	public void setTagText(final String text) {
		show(tags, text);
	}

	/**
	 * Null and empty text both hide the view, since TextUtils.isEmpty treats them alike.
	 */
	private static void show(final TextView view, final String text) {
		view.setText(text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
