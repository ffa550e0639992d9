/*
 * Links the filter setup to the schedule's loading: once the event UI is ready, the filter bar in
 * rootView is filled from the fragment's cursor source and filters. Loader 8 is then started with
 * the fragment as its callbacks. The bar must exist under R.id.filter_bar in rootView.
 */
package com.allevan.android.goevent.modules.base.schedule.venue;

import android.view.View;

import com.allevan.android.goevent.goframework.GOFilterListFragment;
import com.allevan.android.goevent.goframework.filter.EventUISource;
import com.allevan.android.goevent.goframework.widget.GOFilterBarView;

import net.bime.R;

/**
 * Once the venue schedule's filter is ready: shows it in the filter bar and starts loading the
 * shows (loader 8).
 */
final class VenueScheduleViewCallback implements GOFilterListFragment.EventUICallback {

	private final VenueScheduleFragment fragment;

	private final View rootView;

	VenueScheduleViewCallback(final VenueScheduleFragment fragment, final View rootView) {
		this.fragment = fragment;
		this.rootView = rootView;
	}

	@Override
	public void onEventUIReady(final EventUISource eventUISource) {
		((GOFilterBarView) rootView.findViewById(R.id.filter_bar)).update(fragment.getCursorSource(), fragment.getFilters());
		// initLoader reuses an existing loader with id 8 instead of restarting it, so a second
		// ready call does not reload.
		fragment.getActivity().getLoaderManager().initLoader(8, null, fragment);
	}
}
