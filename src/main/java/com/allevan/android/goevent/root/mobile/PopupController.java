/*
 * Keeps the single open popup in current, so showing one hides any other first.
 */
package com.allevan.android.goevent.root.mobile;

import android.app.Activity;
import android.view.View;

/**
 * Shows one of the main screen's popups at a time, centred under an anchor x (in pixels, in the
 * action bar's custom view) where it fits; showing the open popup again closes it.
 */
final class PopupController {
	private final Activity activity;
	private View current;

	PopupController(Activity activity) {
		this.activity = activity;
	}

	final void showPopup(int viewId, int anchorX) {
		View popup = activity.findViewById(viewId);
		// Taken before hidePopup clears current; it makes a second showPopup on the same id close
		// the popup.
		boolean wasOpen = popup == current;
		hidePopup();
		if (popup == null || wasOpen)
			return;

		View parent = (View) popup.getParent();
		// Measured while still hidden, at most as wide as its parent, to know its width for
		// centring.
		popup.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
		int width = popup.getMeasuredWidth();
		// The anchor moves from the bar's coordinates to the popup parent's.
		int[] bar = new int[2];
		int[] content = new int[2];
		activity.getActionBar().getCustomView().getLocationInWindow(bar);
		parent.getLocationInWindow(content);
		anchorX += bar[0] - content[0];
		// Centred on the anchor, then clamped into the parent: with parent 360 and width 200,
		// anchor 330 gives 230, clamped to 160, and anchor 20 gives -80, clamped to 0.
		popup.setX(Math.max(0, Math.min(anchorX - width / 2, parent.getWidth() - width)));
		popup.setVisibility(View.VISIBLE);
		current = popup;
	}

	final void hidePopup() {
		if (current != null)
			current.setVisibility(View.GONE);
		current = null;
	}
}
