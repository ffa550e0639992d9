/*
 * Two-way scrolling frame around a TimelineCellLayout. Every touch goes to a GestureDetector: a
 * drag scrolls by the finger's distance, a fling starts the OverScroller, and computeScroll steps
 * it each frame. Every move goes through scrollTo, which clamps to the layout's measured size.
 * onScrollChanged then tells the layout which rectangle is visible and gives the synchronizer the
 * new position. setTimelineView and setAdapter must be called before any touch or initialize.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.ScrollListener;
import com.allevan.android.goevent.modules.timeline.adapter.DateRangeAdapter;
import com.allevan.android.goevent.modules.timeline.adapter.TimelineCellAdapter;
import com.allevan.android.goevent.modules.timeline.layout.TimelineCellLayout;

/**
 * Scrolls the cell layout in both directions; the cells in view are added as it scrolls.
 */
public class GridView extends FrameLayout implements ScrollListener {

	private TimelineCellLayout layout;
	private TimelineBaseView timelineView;
	private DeepLinkRouter scrollSync;
	private final OverScroller scroller;
	private final GestureDetector gestures;

	public GridView(Context context) {
		super(context);
		scroller = new OverScroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops this grid's fling and asks the timeline view to stop its own.
				// Returning true claims the gesture; without it the detector would not report the
				// later scrolls or flings.
				scroller.forceFinished(true);
				timelineView.stopFling();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are the previous position minus the current one, so adding them
				// moves the content with the finger; the cast drops fractions.
				scrollBy((int) distanceX, (int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because scroll offsets grow opposite to the finger's motion;
				// the 0-to-max bounds keep the fling in range.
				scroller.fling(getScrollX(), getScrollY(), -(int) velocityX, -(int) velocityY, 0, getMaxScrollX(), 0, getMaxScrollY());
				postInvalidateOnAnimation();
				return true;
			}
		});
	}

	public void setTimelineView(TimelineBaseView timelineView) {
		this.timelineView = timelineView;
	}

	public void setAdapter(TimelineCellAdapter adapter, TimelineMetrics metrics) {
		// The cast requires a DateRangeAdapter, and any other TimelineCellAdapter throws
		// ClassCastException; each call adds another layout.
		layout = new TimelineCellLayout(getContext(), (DateRangeAdapter) adapter, metrics);
		addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Adds the cells of the first visible area, once the grid has its size.
	 */
	public void initialize() {
		// This needs a measured grid: before layout, getWidth and getHeight are 0 and the visible
		// rectangle is empty.
		layout.onViewScrolled(this, getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
	}

	private int getMaxScrollX() {
		// Zero when the layout fits, which locks that axis; e.g. a layout 2400 wide in a 1000 view
		// allows 0 to 1400.
		return Math.max(0, layout.getMeasuredWidth() - getWidth());
	}

	private int getMaxScrollY() {
		return Math.max(0, layout.getMeasuredHeight() - getHeight());
	}

	@Override
	public void scrollTo(int x, int y) {
		// All moves, including drags, flings and synchronized ones, are clamped here.
		super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), Math.max(0, Math.min(y, getMaxScrollY())));
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset turns false once the fling ends, which stops the redraw loop.
		if(scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	// Cells take no touches: every gesture scrolls the grid.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Right and bottom are the scroll offsets plus the view size, giving the visible rectangle
		// in layout coordinates.
		layout.onViewScrolled(this, l, t, l + getWidth(), t + getHeight());
		if(scrollSync != null)
			scrollSync.syncScrollPosition(this, t, l, oldt, oldl);
	}

	@Override
	public void setScrollSynchronizer(DeepLinkRouter synchronizer) {
		scrollSync = synchronizer;
	}

	@Override
	public void syncScrollTo(int scrollY, int scrollX) {
		// The arguments come in y first and go to scrollTo x first.
		scrollTo(scrollX, scrollY);
	}
}
