/*
 * Builds the argument bundle that an object's detail screen is created with.
 */
package com.allevan.android.goevent.goframework;

import android.os.Bundle;

/**
 * Object helpers.
 */
public final class GOObjectHelper {

	private GOObjectHelper() {
	}

	/**
	 * The arguments of an object's detail screen.
	 */
	public static Bundle getObjectData(final int type, final int id) {
		final Bundle args = new Bundle();
		// The screen reads the id and type back under these two keys, so they must match on both
		// sides.
		args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", id);
		args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", type);
		return args;
	}
}
