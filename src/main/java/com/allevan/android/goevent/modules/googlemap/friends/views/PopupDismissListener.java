/*
 * Set on a PopupWindow, it runs on every dismissal, whatever closed the popup, clearing the
 * owner's selected state and redrawing it.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.widget.PopupWindow;

/**
 * Puts the picker button back to its closed look when the popup goes away.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {

	private GoMapFriendsPickerView owner;

	PopupDismissListener(final GoMapFriendsPickerView owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.setSelected(false);
		owner.invalidate();
	}
}
