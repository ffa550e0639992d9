/*
 * Routes fragment requests through its parent but swaps the abstract TimelineFragment for
 * ShowsTimelineFragment; any other class and the args pass through unchanged.
 */
package com.allevan.android.goevent.modules.timeline;

import android.app.Fragment;
import android.os.Bundle;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;

/**
 * Shows the timetable. The "timetable" link names the abstract TimelineFragment: the timetable of the
 * shows stands in for it.
 */
public class TimelineActivity extends GCOneFragmentActivity {

	@Override
	public void replaceFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
		// This is an identity check, so subclasses of TimelineFragment are not redirected.
		if(fragmentClass == TimelineFragment.class)
			fragmentClass = ShowsTimelineFragment.class;
		super.replaceFragment(fragmentClass, args);
	}
}
