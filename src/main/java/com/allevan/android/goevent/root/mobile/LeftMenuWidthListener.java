/*
 * Receives the left menu's pixel width; the main activity applies it to SlidingMenu.
 */
package com.allevan.android.goevent.root.mobile;

/**
 * Told of the left menu's width, in pixels, once its background is known.
 */
public interface LeftMenuWidthListener {
	void onLeftMenuWidthComputed(int width);
}
