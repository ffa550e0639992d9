package com.allevan.android.goevent.goframework.connectivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.allevan.android.goevent.goframework.config.Resettable;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Network state and the Facebook session: opens the session on login, tells the session listeners
 * and keeps the objects to reset.
 */
public final class ConnectivityUtils {

	public static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "user_friends");
	private static ConnectivityUtils instance;
	/** last known network state, null until read */
	private static Boolean offline;

	private final List<Resettable> resettables = new ArrayList<Resettable>();
	private final List<SessionListener> sessionListeners = new ArrayList<SessionListener>();

	public static ConnectivityUtils getInstance() {
		init();
		return instance;
	}

	public static synchronized void init() {
		if (instance == null)
			instance = new ConnectivityUtils();
	}

	/** Forget the known network state so that the next isOffline reads it again. */
	public static void refresh() {
		offline = null;
	}

	public static boolean isOffline(Context c) {
		if (offline == null) {
			NetworkInfo ni = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			offline = ni == null || !ni.isConnected();
		}
		return offline;
	}

	/** Hands a login screen's result to the active session. */
	public static void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
		Session s = Session.getActiveSession();
		if (s != null)
			s.onActivityResult(a, requestCode, resultCode, data);
	}

	/**
	 * Keep r to reset. A SessionListener is also registered, and told at once whether a session is
	 * open.
	 */
	public void addResettable(Context c, Resettable r) {
		resettables.add(r);
		if (r instanceof SessionListener) {
			SessionListener l = (SessionListener) r;
			sessionListeners.add(l);
			Session s = Session.getActiveSession();
			if (s != null && s.isOpened())
				l.onSessionCreate(c, null);
			else
				l.onSessionClosed();
		}
	}

	/** Open a new Facebook session asking for READ_PERMISSIONS. */
	public void requestLogin(final Activity a, final LoginCallback cb) {
		Session s = new Session.Builder(a).build();
		Session.setActiveSession(s);
		try {
			s.openForRead(READ_PERMISSIONS, new Session.StatusCallback() {
				@Override
				public void call(Session session) {
					cb.onSessionUpdated(a, session);
				}
			});
		} catch (RuntimeException e) {
			for (SessionListener l : new ArrayList<SessionListener>(sessionListeners))
				l.onSessionError(a);
			cb.onLoginFailed(a);
			return;
		}
		for (SessionListener l : new ArrayList<SessionListener>(sessionListeners))
			l.onSessionCreate(a, null);
		if (cb.hasPermissions(a, s, READ_PERMISSIONS))
			cb.onLoginCompleted(a);
		else
			cb.onPermissionsRequired(a);
	}
}
