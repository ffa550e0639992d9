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

	public LoginCallback(ConnectivityUtils u) {
		this.utils = u;
	}

	public abstract void onLoginFailed(Context c);
	public abstract void onLoginCompleted(Context c);
	public abstract void onPermissionsRequired(Context c);
	/** The permissions of the open session changed. */
	public abstract void onSessionUpdated(Context c, Session s);

	/** Whether the session is open with all the given permissions granted. */
	public boolean hasPermissions(Activity a, Session s, List<String> permissions) {
		if (s == null || !s.isOpened())
			return false;
		for (String p : permissions)
			if (!s.isPermissionGranted(p))
				return false;
		return true;
	}
}
