/* Stand-in for the Facebook SDK's sign-in session (com.facebook.Session): no Facebook service is called; opening a session signs in at once and grants the read permissions asked for. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Session {

	/** Told when the permissions of an open session change. */
	public interface StatusCallback {
		void call(Session session);
	}

	private static Session activeSession;

	private final Set<String> permissions = new HashSet<String>();
	private boolean opened;
	private StatusCallback callback;

	Session(Context c) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session s) {
		activeSession = s;
	}

	/** Signs in, granting the given read permissions. */
	public final void openForRead(List<String> readPermissions, StatusCallback c) {
		if (opened)
			throw new UnsupportedOperationException("Session: already open");
		opened = true;
		callback = c;
		permissions.addAll(readPermissions);
	}

	public final boolean isOpened() {
		return opened;
	}

	public final boolean isPermissionGranted(String permission) {
		return opened && permissions.contains(permission);
	}

	/** Grants the requested permissions and tells the session's callback. */
	public final void requestNewReadPermissions(NewPermissionsRequest r) {
		if (!opened)
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not currently open");
		permissions.addAll(r.permissions);
		if (callback != null)
			callback.call(this);
	}

	/** This stand-in opens no sign-in screen, so there is no result of its own to take. */
	public final boolean onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static final class Builder {
		private final Context context;

		public Builder(Context c) {
			this.context = c;
		}

		/**
		 * The application ID is ignored here, while the real builder keeps it for the session it
		 * builds.
		 */
		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Session build() {
			return new Session(context);
		}
	}

	public static final class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity a, List<String> permissions) {
			this.permissions = permissions;
		}
	}
}
