/*
 * Handles the outcome of a login requested through the connectivity utilities, setting the
 * manager's sharing state (1 disabled, 3 waiting for the friends permission, 4 enabled) and
 * notifying listeners each time.
 */
package com.allevan.android.goevent.modules.googlemap.friends.sharing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.facebook.Session;
import com.allevan.android.goevent.goframework.connectivity.ConnectivityUtils;
import com.allevan.android.goevent.goframework.connectivity.LoginCallback;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Login callback: defines callback when session's state changes
 */
final class SessionLoginCallback extends LoginCallback {
	
	/**
	 * Weak, so a pending login does not keep the activity alive after it is destroyed.
	 */
	private WeakReference<Activity> activityRef;
	final FriendsSharingManager manager;

	SessionLoginCallback(FriendsSharingManager manager, ConnectivityUtils utils, WeakReference<Activity> activityRef) {
		super(utils);
		this.manager = manager;
		this.activityRef = activityRef;
	}

	@Override
	public final void onLoginFailed(Context c) {
		manager.sharingState = 1;
		manager.notifyStateChanged();
	}

	// complete login by checking session status for extended permissions
	@Override
	public final void onLoginCompleted(Context c) {
		// Posted to the current thread's looper so the active session is read after this callback
		// returns.
		new Handler().post(new SessionStateRunnable(this));
	}

	@Override
	public final void onPermissionsRequired(Context c) {
		manager.sharingState = 3;
		manager.notifyStateChanged();
	}

	@Override
	public final void onSessionUpdated(Context c, Session s) {
		// The activity may already be collected, in which case null is passed.
		if (hasPermissions(activityRef.get(), s, Arrays.asList(FriendsSharingManager.FRIENDS_PERMISSION))) {
			manager.sharingState = 4;
		} else {
			manager.sharingState = 3;
		}
		manager.notifyStateChanged();
	}

}
