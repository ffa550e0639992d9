/*
 * A vertical, centred LinearLayout holding an image, two texts and a spinner, created in the
 * constructor in that order. setState shows either the image with both texts or the spinner alone.
 * The text and image setters change content only, never visibility.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.config.DrawableResources;

/**
 * Shows a state in place of content: STATE_EMPTY (image and texts) or STATE_LOADING (a spinner).
 * Until a state is set it shows nothing.
 */
public class StatefulView extends LinearLayout {

	/**
	 * Only these two values show anything; any other value passed to setState hides every child.
	 */
	public static final int STATE_EMPTY = 667;
	public static final int STATE_LOADING = 668;

	private final ImageView image;
	private final TextView primaryText;
	private final TextView secondaryText;
	private final ProgressBar progress;

	public StatefulView(Context context) {
		this(context, null);
	}

	public StatefulView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		image = new ImageView(context);
		primaryText = new TextView(context);
		secondaryText = new TextView(context);
		primaryText.setGravity(Gravity.CENTER);
		secondaryText.setGravity(Gravity.CENTER);
		progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		addView(image);
		addView(primaryText);
		addView(secondaryText);
		addView(progress);
		// State 0 matches neither constant, so a new view starts with all four children hidden.
		setState(0);
	}

	public void setState(int state) {
		// The image and both texts share one visibility, so the empty state always shows all three
		// together.
		int empty = state == STATE_EMPTY ? View.VISIBLE : View.GONE;
		image.setVisibility(empty);
		primaryText.setVisibility(empty);
		secondaryText.setVisibility(empty);
		// The spinner is visible only in STATE_LOADING, so the two states never show at once.
		progress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
	}

	public void setContentType(int type) {
		// Another name for setState with the same values.
		setState(type);
	}

	public void setPrimaryText(CharSequence text) {
		primaryText.setText(text);
	}

	public void setSecondaryText(CharSequence text) {
		secondaryText.setText(text);
	}

	public void setEmptyText(CharSequence text) {
		// The empty text is the primary text; there is no separate field for it.
		setPrimaryText(text);
	}

	public void setImageName(String name) {
		// A name with no drawable yields null, which clears the image.
		image.setImageDrawable(DrawableResources.getInstance(getContext()).getDrawable(name));
	}

	public void setEmptyImage(String name) {
		// Another name for setImageName.
		setImageName(name);
	}
}
