/*
 * Implemented by the main activity, which resolves the link and shows its screen.
 */
package com.allevan.android.goevent.root.mobile;

/**
 * Told when a left-menu feature is tapped; link is the feature's deep-link key.
 */
public interface MenuListener {
	void onFeatureClicked(String link);
}
