/*
 * Builds a scrolling timeline out of four parts: a column header, a row header, a day label in the
 * corner and a cell grid. The headers and the grid all listen on one DeepLinkRouter. setData gives
 * each part its adapter together with the shared metrics, adds the grid offset past the headers,
 * and then calls populate so that subclasses can add the headers and the label through the
 * protected add methods. Until initialize sets laidOut, each layout pass posts a LayoutPoster.
 * initialize then sets up the three parts.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateHelper;
import com.allevan.android.goevent.gcframework.view.Flingable;
import com.allevan.android.goevent.goframework.config.ThemeManager;
import com.allevan.android.goevent.modules.timeline.adapter.HeaderAdapter;
import com.allevan.android.goevent.modules.timeline.adapter.TimelineCellAdapter;

import net.bime.R;

public abstract class TimelineBaseView extends RelativeLayout implements Flingable {

	private ColumnHeaderView columnHeader;
	private RowHeaderView rowHeader;
	
	private TextView dayLabel;
	
	protected GridView grid;

	/**
	 * Holds the column header, the row header and the grid as listeners, registered in that order
	 * by the constructor.
	 */
	protected DeepLinkRouter scrollSync;

    /**
     * The metrics define the size and positioning of header rows and columns relative to the grid
     */
    protected TimelineMetrics metrics = new TimelineMetrics(
            getResources().getDimensionPixelSize(R.dimen.timeline_row_header_height),
            getResources().getDimensionPixelSize(R.dimen.timeline_row_header_width),
            getResources().getDimensionPixelSize(R.dimen.timeline_column_header_height),
            getResources().getDimensionPixelSize(R.dimen.timeline_column_header_width),
            getResources().getDimensionPixelSize(R.dimen.timeline_corner_height)
    );

	public TimelineBaseView(Context context) {
		super(context);

        scrollSync = new DeepLinkRouter();

		columnHeader = new ColumnHeaderView(context);
		rowHeader = new RowHeaderView(context);
		grid = new GridView(context);
        // Gives the grid a reference back to this view.
        grid.setTimelineView(this);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false, so addDayLabel can add the label later with its own
		// corner layout params.
		dayLabel = (TextView)inflater.inflate(R.layout.timeline_day, this, false);
		dayLabel.setBackgroundColor(ThemeManager.getInstance(getContext()).getColor("timeline_day_background"));
		dayLabel.setTextColor(ThemeManager.getInstance(getContext()).getColor("timeline_day_text"));

		scrollSync.addListener(columnHeader);
		scrollSync.addListener(rowHeader);
		scrollSync.addListener(grid);
	}

	public final void setDay(Date date) {
		dayLabel.setText(DateHelper.format(this.getContext(), DateFormatStyle.dMMM, date));
	}

	public void setData(HeaderAdapter columnAdapter, HeaderAdapter rowAdapter, TimelineCellAdapter cellAdapter) {
		columnHeader.setAdapter(columnAdapter, metrics);
		rowHeader.setAdapter(rowAdapter, metrics);
		grid.setAdapter(cellAdapter, metrics);

		// The left margin is the row header width and the top margin is the column header height,
		// so the grid fills the rest of the area below and right of the headers.
		addView(grid, createLayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT,
				metrics.getRowHeaderWidth(), metrics.getColumnHeaderHeight()
		));

        // Runs after the grid is added, so subclasses place the headers and the label on top of
        // it.
        populate();
	}

    /**
     * Adds the column header to the view
     */
	protected final void addColumnHeader() {
		// Spans the full width at the top and starts right of the row header's width.
		addView(columnHeader, createLayoutParams(
				LayoutParams.MATCH_PARENT,
				metrics.getColumnHeaderHeight(),
				metrics.getRowHeaderWidth(), 0
		));
	}

    /**
     * Adds the row header to the view
     */
	protected final void addRowHeader() {
		// Starts below the corner height, not below the column header height that the grid uses.
		addView(rowHeader, createLayoutParams(
				metrics.getRowHeaderWidth(),
				LayoutParams.MATCH_PARENT,
				0, metrics.getCornerHeight()
		));
	}

    /**
     * Adds the day label to the view
     */
	protected final void addDayLabel() {
		// Fills the top-left corner, row header width by corner height.
		addView(dayLabel, createLayoutParams(
				metrics.getRowHeaderWidth(),
				metrics.getCornerHeight(),
				0, 0 // margins
		));
	}

	private static RelativeLayout.LayoutParams createLayoutParams(int width, int height, int leftMargin, int topMargin) {
		RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(width, height);
		// Only the left and top margins are set, so positions rely on RelativeLayout's default
		// top-left alignment.
		result.setMargins(leftMargin, topMargin, 0, 0);
		return result;
	}


    /**
     * Created once and reused for every post from onLayout.
     */
    private Runnable layoutRunnable = new LayoutPoster(this);
	protected boolean laidOut = false;
    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

        // post queues the runnable after the current layout pass, and this repeats on each layout
        // until initialize sets laidOut.
        if(!laidOut)
            this.post(layoutRunnable);
	}

	protected void initialize() {
		columnHeader.initialize();
		rowHeader.initialize();
		grid.initialize();
		
		// Set last, so onLayout stops posting only after all three parts are initialized.
		laidOut = true;
	}

    /**
     * Empty hook that TimelineFragment calls from onStop; subclasses may override it.
     */
    public void pause() {
	
	}

	public void resume() {
		
	}

	@Override
	public final void stopFling() {
		// Flings both headers with a velocity of zero; the grid is not flung.
		rowHeader.fling(0);
		columnHeader.fling(0);
	}

    public final GridView getGrid() {
        return grid;
    }


    /**
     * Allow the subclasses to set up the view structure
     */
    protected abstract void populate();

}
