/*
 * Click handler that finishes the host activity of the given fragment.
 */
package com.allevan.android.goevent.modules.timeline;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

/**
 * Closes the fragment's screen.
 */
public class CloseClickListener implements View.OnClickListener {

	private final Fragment fragment;

	public CloseClickListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Activity activity = fragment.getActivity();
		// getActivity is null once the fragment is detached, and then the click does nothing.
		if(activity != null)
			activity.finish();
	}
}
