/*
 * Vertical column of venue headers kept in step with the grid by the shared synchronizer.
 * setAdapter must come before initialize, which adds one header per adapter item, each
 * getRowHeaderWidth() wide and getRowHeight() tall. Its own scrolls carry the last x the grid
 * pushed in, and pushed positions move only its y.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.ScrollListener;
import com.allevan.android.goevent.modules.timeline.adapter.HeaderAdapter;

/**
 * The venues left of the grid, scrolling vertically with it.
 */
public class RowHeaderView extends ScrollView implements ScrollListener {

	private DeepLinkRouter scrollSync;
	private HeaderAdapter adapter;
	private TimelineMetrics metrics;
	// The grid's horizontal position, reported back with this view's own scrolls.
	private int syncedX;

	public RowHeaderView(Context context) {
		super(context);
		setVerticalScrollBarEnabled(false);
	}

	public void setAdapter(HeaderAdapter adapter, TimelineMetrics metrics) {
		this.adapter = adapter;
		this.metrics = metrics;
	}

	public void initialize() {
		LinearLayout strip = new LinearLayout(getContext());
		strip.setOrientation(LinearLayout.VERTICAL);
		// All headers are built at once with a null convertView; no view is reused.
		for(int i = 0; i < adapter.getCount(); i++) {
			strip.addView(adapter.getView(i, null, strip),
					new LinearLayout.LayoutParams(metrics.getRowHeaderWidth(), metrics.getRowHeight()));
		}
		addView(strip);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// x is sent as syncedX for both old and new, so only vertical moves reach the listeners.
		if(scrollSync != null)
			scrollSync.syncScrollPosition(this, t, syncedX, oldt, syncedX);
	}

	@Override
	public void setScrollSynchronizer(DeepLinkRouter synchronizer) {
		scrollSync = synchronizer;
	}

	@Override
	public void syncScrollTo(int scrollY, int scrollX) {
		syncedX = scrollX;
		// x stays 0 because the column scrolls only vertically.
		scrollTo(0, scrollY);
	}
}
