/*
 * Forwards a left-menu cell tap to the fragment's menuListener, using the cell's String tag as the
 * link; cells without a tag, and taps before a listener is set, are ignored.
 */
package com.allevan.android.goevent.root.mobile;

import android.view.View;

/**
 * Hands a feature cell's deep-link key (its tag) to the menu's listener.
 */
final class FeatureClickListener implements View.OnClickListener {
	private LeftMenuFragment fragment;

	FeatureClickListener(LeftMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.menuListener != null && v.getTag() != null)
			fragment.menuListener.onFeatureClicked((String) v.getTag());
	}
}
