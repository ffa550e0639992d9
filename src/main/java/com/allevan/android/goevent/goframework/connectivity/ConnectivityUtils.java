/*
 * Holds one shared instance for the listener and resettable lists, plus static helpers for network
 * state and for forwarding login results. requestLogin makes a new active Session, opens it for
 * read, then tells every SessionListener and the LoginCallback how it went. addResettable
 * registers listeners and gives them the current session state at once. isOffline caches its
 * answer in a static field until refresh clears it.
 */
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
		// init is synchronized, so concurrent first calls still make only one instance.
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

	public static boolean isOffline(Context context) {
		// The state is read once and then reused until refresh, even if the network changes in the
		// meantime.
		if (offline == null) {
			NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// No active network, or one that is not connected, counts as offline.
			offline = networkInfo == null || !networkInfo.isConnected();
		}
		return offline;
	}

	/** Hands a login screen's result to the active session. */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		// Without an active session the result is dropped.
		if (session != null)
			session.onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * Keep resettable to reset. A SessionListener is also registered, and told at once whether a
	 * session is open.
	 */
	public void addResettable(Context context, Resettable resettable) {
		// The resettable is kept whether or not it is a listener. A listener is told create with a
		// null bundle when a session is open, and closed otherwise.
		resettables.add(resettable);
		if (resettable instanceof SessionListener) {
			SessionListener listener = (SessionListener) resettable;
			sessionListeners.add(listener);
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened())
				listener.onSessionCreate(context, null);
			else
				listener.onSessionClosed();
		}
	}

	/** Open a new Facebook session asking for READ_PERMISSIONS. */
	public void requestLogin(final Activity activity, final LoginCallback callback) {
		Session newSession = new Session.Builder(activity).build();
		// The session is made active before it is opened, so onActivityResult forwards the login
		// screen's result to it.
		Session.setActiveSession(newSession);
		try {
			newSession.openForRead(READ_PERMISSIONS, new Session.StatusCallback() {
				@Override
				public void call(Session session) {
					// Every status change of the session goes to onSessionUpdated.
					callback.onSessionUpdated(activity, session);
				}
			});
		} catch (RuntimeException e) {
			// When opening fails, the listeners hear onSessionError first, then the callback gets
			// onLoginFailed, and nothing more runs.
			for (SessionListener listener : new ArrayList<SessionListener>(sessionListeners))
				listener.onSessionError(activity);
			callback.onLoginFailed(activity);
			return;
		}
		for (SessionListener listener : new ArrayList<SessionListener>(sessionListeners))
			listener.onSessionCreate(activity, null);
		// With LoginCallback's own hasPermissions, a session that is not yet open gives false, so
		// onPermissionsRequired is called.
		if (callback.hasPermissions(activity, newSession, READ_PERMISSIONS))
			callback.onLoginCompleted(activity);
		else
			callback.onPermissionsRequired(activity);
	}
}
