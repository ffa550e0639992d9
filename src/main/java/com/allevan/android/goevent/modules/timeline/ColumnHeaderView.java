/*
 * Horizontal strip of hour headers kept in step with the grid through a shared synchronizer.
 * setAdapter must come before initialize, which builds one fixed-size header view per adapter
 * item. Its own scrolls are reported with the last vertical position the grid pushed in, and
 * pushed positions move only its x.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.ScrollListener;
import com.allevan.android.goevent.modules.timeline.adapter.HeaderAdapter;

/**
 * The hours above the grid, scrolling horizontally with it.
 */
public class ColumnHeaderView extends HorizontalScrollView implements ScrollListener {

	private DeepLinkRouter scrollSync;
	private HeaderAdapter adapter;
	private TimelineMetrics metrics;
	// The grid's vertical position, reported back with this view's own scrolls.
	private int syncedY;

	public ColumnHeaderView(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
	}

	public void setAdapter(HeaderAdapter adapter, TimelineMetrics metrics) {
		this.adapter = adapter;
		this.metrics = metrics;
	}

	public void initialize() {
		LinearLayout strip = new LinearLayout(getContext());
		// Every header is made at once with a null convertView, each getColumnHeaderWidth() wide;
		// no view is reused.
		for(int i = 0; i < adapter.getCount(); i++) {
			strip.addView(adapter.getView(i, null, strip),
					new LinearLayout.LayoutParams(metrics.getColumnHeaderWidth(), metrics.getColumnHeaderHeight()));
		}
		addView(strip);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only x changes here: y is reported as syncedY for both old and new, so listeners see no
		// vertical move.
		if(scrollSync != null)
			scrollSync.syncScrollPosition(this, syncedY, l, syncedY, oldl);
	}

	@Override
	public void setScrollSynchronizer(DeepLinkRouter synchronizer) {
		scrollSync = synchronizer;
	}

	@Override
	public void syncScrollTo(int scrollY, int scrollX) {
		syncedY = scrollY;
		// y stays 0 because the strip scrolls only horizontally.
		scrollTo(scrollX, 0);
	}
}
