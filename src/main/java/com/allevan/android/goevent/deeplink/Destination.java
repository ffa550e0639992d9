/*
 * An immutable pair of a fragment class and its optional argument bundle, set in the constructor
 * and read back through getters.
 */
package com.allevan.android.goevent.deeplink;

import android.app.Fragment;
import android.os.Bundle;

/**
 * A screen to open: a fragment class and the arguments it is created with.
 */
public final class Destination {

	private final Class<? extends Fragment> fragmentClass;
	private final Bundle args;

	public Destination(Class<? extends Fragment> fragmentClass) {
		// The one-argument form stores null arguments, which getArgs then returns as they are.
		this(fragmentClass, null);
	}

	public Destination(Class<? extends Fragment> fragmentClass, Bundle args) {
		this.fragmentClass = fragmentClass;
		// Only the reference is stored, so changes a caller makes to the same Bundle later are
		// seen through getArgs.
		this.args = args;
	}

	public Class<? extends Fragment> getFragmentClass() {
		return fragmentClass;
	}

	/** The arguments, or null when none were given. */
	public Bundle getArgs() {
		return args;
	}

}
