/*
 * Inflates the map footer layout into itself and keeps its photo, title, subtitle and right-hand
 * slot, each set through its own method.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bime.R;

/**
 * The map's footer: the selected pin's photo, title and subtitle, and an optional view on the right.
 */
public class MapFooterView extends LinearLayout {

	private final ImageView imageView;

	private final TextView title;

	private final TextView subtitle;

	private final FrameLayout right;

	public MapFooterView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		// The layout is inflated with this view as its root, so the ids below are found among its
		// children.
		LayoutInflater.from(context).inflate(R.layout.map_footer_view, this);
		imageView = (ImageView) findViewById(R.id.map_footer_image);
		title = (TextView) findViewById(R.id.map_footer_title);
		subtitle = (TextView) findViewById(R.id.map_footer_subtitle);
		right = (FrameLayout) findViewById(R.id.map_footer_right);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setSubtitle(String text) {
		subtitle.setText(text);
	}

	/**
	 * The photo's view, shown again after hideImage.
	 */
	public ImageView getImageView() {
		imageView.setVisibility(View.VISIBLE);
		return imageView;
	}

	public void hideImage() {
		// Clearing the drawable as well as hiding the view keeps a stale photo from coming back
		// when getImageView shows it again.
		imageView.setImageDrawable(null);
		imageView.setVisibility(View.GONE);
	}

	public void setRightView(View view) {
		// The right slot holds at most one view, and any earlier view is dropped first.
		right.removeAllViews();
		right.addView(view);
	}
}
