/*
 * Manages a row of image buttons in a layout's R.id.toolbar container. attachTo must come first:
 * it clears the container and lets the listener add buttons through addAction. Every click is
 * passed back to the listener as the button's id. update hides the whole row when no button is
 * visible.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.allevan.android.goevent.goframework.config.DrawableResources;

import net.bime.R;

/**
 * A row of action buttons at the top of a screen. Its listener adds the actions and is told of
 * their clicks.
 */
public class GCToolbar implements View.OnClickListener {

	private final Activity activity;

	private final ToolbarListener listener;

	/**
	 * Null until attachTo runs, so addAction, findViewById and update all need attachTo to have
	 * run first.
	 */
	private LinearLayout bar;

	public GCToolbar(final Activity activity, final ToolbarListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Fills the root view's toolbar container (R.id.toolbar) with the listener's actions.
	 */
	public void attachTo(final View rootView) {
		bar = (LinearLayout) rootView.findViewById(R.id.toolbar);
		// END gravity packs the buttons against the trailing edge.
		bar.setGravity(Gravity.END);
		// Clearing first keeps a second attachTo from adding every button twice.
		bar.removeAllViews();
		listener.setupToolbar(this);
		// Runs after the listener has added its buttons, so the row is hidden when it has none.
		update();
	}

	/**
	 * Adds an action button showing the themed image, with the text as its description.
	 */
	public void addAction(final String imageName, final int id, final String text) {
		final ImageButton button = new ImageButton(activity);
		// The id given here is what onToolbarAction receives when the button is clicked.
		button.setId(id);
		final Drawable image = DrawableResources.getInstance(activity).getDrawable(imageName);
		// With no image of that name the button is still added, showing no image.
		if (image != null) button.setImageDrawable(image);
		button.setContentDescription(text);
		button.setOnClickListener(this);
		bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public View findViewById(final int id) {
		return bar.findViewById(id);
	}

	/**
	 * Shows the toolbar only while one of its actions is visible.
	 */
	public void update() {
		int visible = View.GONE;
		// One visible button is enough to show the row; an empty row, or one whose buttons are all
		// hidden, is GONE, so callers that change a button's visibility must call update again.
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i).getVisibility() == View.VISIBLE) visible = View.VISIBLE;
		}
		bar.setVisibility(visible);
	}

	@Override
	public void onClick(final View view) {
		listener.onToolbarAction(view.getId());
	}
}
