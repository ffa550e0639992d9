/*
 * Sizes itself to the subclass's content and adds cells on demand. A subclass handles
 * onViewScrolled by mapping the visible rectangle with mapToContent and calling addCell for data
 * that came into view. addCell always gets a newly inflated view from the adapter, gives it the
 * adapter's id and has the subclass fill zero-sized RelativeLayout params before adding it.
 */
package com.allevan.android.goevent.modules.timeline.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.allevan.android.goevent.modules.timeline.adapter.BaseCellAdapter;

/**
 * Content of a scrolling view, sized by getContentWidth and getContentHeight. Cells are added as
 * the scrolling view reports its visible area (onViewScrolled), each placed by setupLayoutParams.
 */
public abstract class LayoutBase<Data, Adapter extends BaseCellAdapter> extends RelativeLayout {

	protected Adapter adapter;

	public LayoutBase(Context context, Adapter adapter) {
		super(context);
		this.adapter = adapter;
	}

	protected abstract int getContentWidth();

	protected abstract int getContentHeight();

	protected abstract void setupLayoutParams(RelativeLayout.LayoutParams params, Object data);

	/**
	 * @param view the scrolling view holding this layout; l, t, r, b its visible area
	 */
	public abstract void onViewScrolled(View view, int l, int t, int r, int b);

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both incoming specs are ignored: width and height are EXACTLY the content size, so the
		// layout can be larger than the scrolling view showing it.
		super.onMeasure(MeasureSpec.makeMeasureSpec(getContentWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getContentHeight(), MeasureSpec.EXACTLY));
	}

	/**
	 * Maps a rectangle of the scrolling view's content to this layout's coordinates.
	 */
	protected final void mapToContent(Rect rect) {
		// With this layout at left 40 and top 100, a visible area starting at (40, 100) becomes
		// one starting at (0, 0).
		rect.offset(-getLeft(), -getTop());
	}

	protected final void addCell(Data data) {
		View view = adapter.getView(data, null, this);
		view.setId(adapter.getViewId(data));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
		setupLayoutParams(params, data);
		addView(view, params);
	}
}
