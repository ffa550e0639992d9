/*
 * Builds a list row in code with three parts: a square image, a two-line text column that takes
 * the free width, and an end container for detail views that adapters add. bind fills the two
 * texts and hands the image to DrawableResources for loading.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.config.DrawableResources;
import com.allevan.android.goevent.goframework.config.ThemeManager;

/**
 * A list cell: the object's image, its title and subtitle, and a container at the end for a
 * detail view.
 */
public class ItemLayout extends LinearLayout implements ItemHolder {
	private final ImageView imageView;
	private final TextView titleView;
	private final TextView subtitleView;
	private final FrameLayout container;

	public ItemLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Every size goes through dp, so at density 1.5 the 8 of padding becomes 12 pixels and the
		// 40 by 40 image becomes 60 by 60.
		int padding = dp(8);
		setPadding(padding, padding, padding, padding);

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(dp(40), dp(40)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(padding, 0, padding, 0);
		ThemeManager theme = ThemeManager.getInstance(context);
		titleView = new TextView(context);
		titleView.setTextSize(16);
		titleView.setTextColor(theme.getColor("list_cell_title"));
		subtitleView = new TextView(context);
		subtitleView.setTextSize(13);
		subtitleView.setTextColor(theme.getColor("list_cell_text"));
		texts.addView(titleView);
		texts.addView(subtitleView);
		// A width of 0 with weight 1 lets the text column take whatever width the image and the
		// container leave.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		container = new FrameLayout(context);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Rounds to the nearest pixel rather than truncating, so 1 at density 1.5 gives 2.
	 */
	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	/** The end cell, where adapters add their detail view. */
	public FrameLayout getContainer() {
		return container;
	}

	@Override
	public void bind(String title, String subtitle, int objectType, int objectId, String photoSuffix) {
		titleView.setText(title);
		subtitleView.setText(subtitle);
		// The image is loaded by DrawableResources, keyed by object type, id and photo suffix.
		DrawableResources.getInstance(getContext()).loadImage(imageView, objectType, objectId, photoSuffix);
	}
}
