/*
 * Shows at most one of two menu children over the content child, using visibility alone. Each show
 * method hides the other menu, and toggle only ever opens the left one. When a menu is open, a
 * touch down outside its horizontal span is taken from the children and closes the menus.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The main screen's menu holder: its first child is the content, the second the left menu and
 * the third the secondary (right) menu, each menu shown over the content. A tap outside an open
 * menu closes it.
 */
public class SlidingMenu extends FrameLayout {

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Children are found by index, so the layout must declare the content, the left menu and the
	 * secondary menu in that order.
	 */
	private View getMenu() {
		return getChildAt(1);
	}

	private View getSecondaryMenu() {
		return getChildAt(2);
	}

	public void showMenu() {
		getSecondaryMenu().setVisibility(GONE);
		getMenu().setVisibility(VISIBLE);
	}

	public void showSecondaryMenu() {
		getMenu().setVisibility(GONE);
		getSecondaryMenu().setVisibility(VISIBLE);
	}

	public void showContent() {
		getMenu().setVisibility(GONE);
		getSecondaryMenu().setVisibility(GONE);
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	public boolean isMenuShowing() {
		return getMenu().getVisibility() == VISIBLE || getSecondaryMenu().getVisibility() == VISIBLE;
	}

	/** Sets the left menu's width in pixels. */
	public void setMenuWidth(int width) {
		// The menu must already have layout params from its parent, as it does once inflated in
		// this frame.
		getMenu().getLayoutParams().width = width;
		getMenu().requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isMenuShowing()) {
			View menu = getMenu().getVisibility() == VISIBLE ? getMenu() : getSecondaryMenu();
			// Only x is checked, against the visible menu's left and right edges; returning true
			// also keeps the tap from reaching the content.
			if (event.getX() < menu.getLeft() || event.getX() >= menu.getRight()) {
				showContent();
				return true;
			}
		}
		return super.onInterceptTouchEvent(event);
	}
}
