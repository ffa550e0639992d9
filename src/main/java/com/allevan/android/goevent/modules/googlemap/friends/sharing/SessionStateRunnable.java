/*
 * Runs after a completed login: reads the active session at that moment and sets the manager's
 * sharing state to 4 or 3.
 */
package com.allevan.android.goevent.modules.googlemap.friends.sharing;

import com.facebook.Session;

/**
 * Updates the sharing state from the active session
 */
final class SessionStateRunnable implements Runnable {

	private SessionLoginCallback callback;
	
	SessionStateRunnable(SessionLoginCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		callback.manager.updateSharingState(Session.getActiveSession());
	}
}
