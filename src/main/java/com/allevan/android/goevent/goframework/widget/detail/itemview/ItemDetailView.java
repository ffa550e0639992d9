/*
 * Stacks two text views aligned to the end: the date at size 12 above the time at size 14, both in
 * the theme's list_cell_text colour. The setters only replace their text.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.config.ThemeManager;

/**
 * A small cell showing a date above a time.
 */
public class ItemDetailView extends LinearLayout {
	private final TextView dateView;
	private final TextView timeView;

	public ItemDetailView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.END);
		// The theme colour is read once and shared by both lines.
		int color = ThemeManager.getInstance(context).getColor("list_cell_text");
		dateView = new TextView(context);
		dateView.setTextSize(12);
		dateView.setTextColor(color);
		timeView = new TextView(context);
		timeView.setTextSize(14);
		timeView.setTextColor(color);
		addView(dateView);
		addView(timeView);
	}

	public void setDate(String date) {
		dateView.setText(date);
	}

	public void setTime(String time) {
		timeView.setText(time);
	}
}
