/*
 * Base class of the app's fragments. Each time the fragment resumes it sends a screen event under
 * getAnalyticsName unless that name opts out. Subclasses choose whether the host shows its action
 * bar and can open other fragments in their own activity.
 */
package com.allevan.android.goevent.goframework;

import android.app.Fragment;
import android.os.Bundle;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.goframework.config.AnalyticsTracker;

/**
 * Base of the app's screens: tracks the screen's name each time it shows.
 */
public abstract class BaseFragment extends Fragment {

	/** The name under which the screen is tracked; "NO_ANALYTICS" tracks nothing. */
	protected String getAnalyticsName() {
		// The default opts out, so only subclasses that override this are tracked.
		return "NO_ANALYTICS";
	}

	/** False for screens shown without the activity's action bar. */
	public boolean hasActionBar() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		String name = getAnalyticsName();
		// A null name is skipped as well as the opt-out name.
		if (name != null && !"NO_ANALYTICS".equals(name))
			AnalyticsTracker.getInstance(getActivity().getApplicationContext()).trackEvent("screen", "view", name);
	}

	/**
	 * Opens a fragment of the given class in its own activity.
	 */
	protected static void showFragment(Fragment from, Class<? extends Fragment> fragmentClass, Bundle args) {
		// Builds the intent through DeepLinkRouter and starts it from the given fragment.
		from.startActivity(DeepLinkRouter.getFragmentIntentWithArgs(from.getActivity(), fragmentClass, args));
	}
}
