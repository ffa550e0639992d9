/*
 * Inflates the timeline screen, sets up an empty or loading state view and a close button, and
 * builds a TimelineContentView only once the status from getSource is fully loaded. Subclasses
 * supply that status and the column, row and cell adapters. onStop and onResume forward to the
 * view's pause and resume when a view was built.
 */
package com.allevan.android.goevent.modules.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.config.DrawableResources;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.modules.timeline.adapter.HeaderAdapter;
import com.allevan.android.goevent.modules.timeline.adapter.TimelineCellAdapter;

import net.bime.R;

public abstract class TimelineFragment extends BaseFragment {

	protected TimelineBaseView timelineView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.timeline_layout, container, false);

		FrameLayout layout = (FrameLayout)root.findViewById(R.id.layout);
		StatefulView statefulView = (StatefulView)root.findViewById(R.id.stateful_view);
		statefulView.setPrimaryText(Translations.getInstance(getActivity()).getString(50700));
		statefulView.setSecondaryText(Translations.getInstance(getActivity()).getString(112));
		statefulView.setImageName("design_general_empty");

		ImageView close = (ImageView)root.findViewById(R.id.close);
		close.setImageDrawable(DrawableResources.getInstance(getActivity()).getDrawable("timeline_close"));
		close.setOnClickListener(new CloseClickListener(this));

		// A null status gives loading, a pending status gives empty, fewer loaded than total gives
		// loading, and equal counts build the content.
		TimelineStatus status = this.getSource();
		if(status == null) {
			statefulView.setState(StatefulView.STATE_LOADING);
		}
		else if(status.isPending()) {
			statefulView.setState(StatefulView.STATE_EMPTY);
		}
		else {
			// isPending is already false here, so only the counts decide. For example, 3 loaded of
			// 5 stays in loading, while 5 of 5 builds the view.
			boolean fullyLoaded = !status.isPending() && status.getLoadedCount() == status.getTotalCount();
			if(!fullyLoaded)
				statefulView.setState(StatefulView.STATE_LOADING);
			else {
				
				// timelineView is assigned only in this branch, so it stays null in the loading
				// and empty states.
				this.timelineView = new TimelineContentView(getActivity());
				this.timelineView.setData(getColumnHeaders(),getRowHeaders(), getCells());
				// Index 1 puts the view second among the frame's children, so it draws above child
				// 0 and below any later children.
				layout.addView(this.timelineView, 1, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
					));
			}
		}

		return root;
	}

    @Override
	public void onStop(){
		super.onStop();
		// The null check covers screens that never reached the fully loaded branch.
		if(timelineView != null){
			timelineView.pause();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(timelineView != null){
			timelineView.resume();
		}
	}

	protected abstract TimelineStatus getSource();
	protected abstract HeaderAdapter getColumnHeaders();
	protected abstract HeaderAdapter getRowHeaders();
	protected abstract TimelineCellAdapter getCells();
}
