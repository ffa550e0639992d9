/*
 * onCreate starts a ShowsTimelineSource on a new thread. When the load finishes, the source posts
 * this fragment's run() to the main thread, which detaches and reattaches the fragment so the base
 * class builds its view again from the loaded data. The header and cell adapters read the source's
 * fields: one column per hour from gridStart to gridEnd, one row per venue, and the shows as
 * cells. The fragment also listens to the timeline's scroll synchronizer so the corner day follows
 * the horizontal position.
 */
package com.allevan.android.goevent.modules.timeline;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.ScrollListener;
import com.allevan.android.goevent.modules.timeline.adapter.DateRangeAdapter;
import com.allevan.android.goevent.modules.timeline.adapter.HeaderAdapter;
import com.allevan.android.goevent.modules.timeline.adapter.TimelineCellAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.bime.R;

/**
 * The timetable: a row per venue, a column per hour, a cell per show of the database. The view is
 * made again once the source has loaded. The corner shows the day of the hours in view.
 */
public class ShowsTimelineFragment extends TimelineFragment implements Runnable, ScrollListener {

	private ShowsTimelineSource source;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		source = new ShowsTimelineSource(getActivity(), this);
		// The thread is not tied to the fragment's lifecycle; run() checks isAdded before touching
		// the fragment.
		new Thread(source).start();
	}

	@Override
	public void run() {
		// Skipped when the fragment is no longer attached, e.g. when the screen was closed before
		// the load ended.
		if(isAdded()) {
			// Run apart: for targets above 25 a detach and attach in one batch cancel out.
			getFragmentManager().beginTransaction().detach(this).commitAllowingStateLoss();
			getFragmentManager().executePendingTransactions();
			getFragmentManager().beginTransaction().attach(this).commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		// Hooks in only when the base class made a timeline view; syncScrollTo(0, 0) sets the
		// corner to the day of gridStart.
		if(timelineView != null) {
			timelineView.scrollSync.addListener(this);
			syncScrollTo(0, 0);
		}
		return root;
	}

	/**
	 * Left empty: this fragment joins the synchronizer through addListener in onCreateView
	 * instead.
	 */
	@Override
	public void setScrollSynchronizer(DeepLinkRouter synchronizer) {
	}

	@Override
	public void syncScrollTo(int scrollY, int scrollX) {
		// scrollX times the time unit gives milliseconds after gridStart; e.g. 600 at 60,000 ms
		// each is 10 hours in.
		timelineView.setDay(new Date(source.gridStart + scrollX * timelineView.metrics.getTimeUnit()));
	}

	@Override
	protected String getAnalyticsName() {
		return "/timetable";
	}

	@Override
	public boolean hasActionBar() {
		return false;
	}

	@Override
	protected TimelineStatus getSource() {
		return source;
	}

	@Override
	protected HeaderAdapter getColumnHeaders() {
		List<Object> hours = new ArrayList<Object>();
		java.text.DateFormat format = DateFormat.getTimeFormat(getActivity());
		// One label per whole hour, since gridStart and gridEnd are hour-aligned; e.g. 18:00 to
		// 23:00 gives five labels, the last one 22:00.
		for(long hour = source.gridStart; hour < source.gridEnd; hour += DateUtils.HOUR_IN_MILLIS)
			hours.add(new LabelItem(format.format(new Date(hour))));
		return new HeaderAdapter(getActivity(), new TimelineHeaderBinder(), hours);
	}

	@Override
	protected HeaderAdapter getRowHeaders() {
		List<Object> venues = new ArrayList<Object>();
		// Same order as source.rows, so each label matches its row.
		for(String venue : source.venues)
			venues.add(new LabelItem(venue));
		return new HeaderAdapter(getActivity(), new TimelineHeaderBinder(), venues);
	}

	@Override
	protected TimelineCellAdapter getCells() {
		Date start = new Date(source.gridStart);
		// Passes gridStart twice, then the last show's end and gridEnd; the rows hold ShowItem
		// objects, which ShowBinder casts back.
		return new DateRangeAdapter(getActivity(), new ShowBinder(), source.rows, start, start, new Date(source.end), new Date(source.gridEnd));
	}

	/**
	 * Puts the show title in the view's R.id.text; applyStyle leaves the view as inflated.
	 */
	private static class ShowBinder implements ViewBinder<TimelineCell> {
		@Override
		public void bind(TimelineCell cell, Object data, View view, ViewGroup root) {
			((TextView) view.findViewById(R.id.text)).setText(((ShowsTimelineSource.ShowItem) data).title);
		}

		@Override
		public void applyStyle(View view) {
		}
	}
}
