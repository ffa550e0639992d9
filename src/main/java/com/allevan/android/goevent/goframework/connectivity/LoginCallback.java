/*
 * An abstract receiver of login outcomes that keeps the ConnectivityUtils it was made with and
 * offers a permission check over an open session.
 */
package com.allevan.android.goevent.goframework.connectivity;

import android.app.Activity;
import android.content.Context;

import com.facebook.Session;

import java.util.List;

/**
 * The outcome of a ConnectivityUtils.requestLogin call.
 */
public abstract class LoginCallback {

	protected final ConnectivityUtils utils;

	public LoginCallback(ConnectivityUtils utils) {
		this.utils = utils;
	}

	public abstract void onLoginFailed(Context context);
	public abstract void onLoginCompleted(Context context);
	public abstract void onPermissionsRequired(Context context);
	/** The permissions of the open session changed. */
	public abstract void onSessionUpdated(Context context, Session session);

	/** Whether the session is open with all the given permissions granted. */
	public boolean hasPermissions(Activity activity, Session session, List<String> permissions) {
		// A null or unopened session fails at once. Otherwise every listed permission must be
		// granted, and an empty list passes.
		if (session == null || !session.isOpened())
			return false;
		for (String permission : permissions)
			if (!session.isPermissionGranted(permission))
				return false;
		return true;
	}
}
