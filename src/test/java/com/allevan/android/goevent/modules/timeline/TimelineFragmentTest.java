/*
 * Checks which parts of the timeline fragment's stateful view are visible for a given load status,
 * without ever building the grid. A subclass hands the fragment its status through a static field.
 * Each shownState call adds a fresh fragment to a new Robolectric activity and returns the
 * visibility of every stateful-view child as a string of 1s and 0s.
 */
package com.allevan.android.goevent.modules.timeline;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.modules.timeline.adapter.HeaderAdapter;
import com.allevan.android.goevent.modules.timeline.adapter.TimelineCellAdapter;

import net.bime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimelineFragmentTest {

	/**
	 * Every adapter getter throws, so any status that makes the fragment build the grid fails the
	 * test instead of showing a state.
	 */
	public static class FixedSourceFragment extends TimelineFragment {
		/**
		 * Static because the fragment is created inside shownState with no arguments, so it must
		 * be set before the fragment is added.
		 */
		static TimelineStatus status;

		@Override
		protected TimelineStatus getSource() {
			return status;
		}

		@Override
		protected HeaderAdapter getColumnHeaders() {
			throw new AssertionError("no timeline expected");
		}

		@Override
		protected HeaderAdapter getRowHeaders() {
			throw new AssertionError("no timeline expected");
		}

		@Override
		protected TimelineCellAdapter getCells() {
			throw new AssertionError("no timeline expected");
		}
	}

	/**
	 * A fixed status with the given pending flag and loaded and total counts; nothing in it
	 * changes afterwards.
	 */
	private static TimelineStatus status(final boolean pending, final int loaded, final int total) {
		return new TimelineStatus() {
			public boolean isPending() { return pending; }
			public int getLoadedCount() { return loaded; }
			public int getTotalCount() { return total; }
		};
	}

	/** Shows the fragment and returns which of the stateful view's parts show: image, text, spinner. */
	private static String shownState(TimelineStatus status) {
		FixedSourceFragment.status = status;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, new FixedSourceFragment()).commitNow();
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.layout);
		// Confirms that no grid views were added next to the state view and its close button.
		assertEquals("stateful view and close button only", 2, layout.getChildCount());
		StatefulView state = (StatefulView) layout.findViewById(R.id.stateful_view);
		StringBuilder shown = new StringBuilder();
		// One digit per child in child order: 1 when VISIBLE, while INVISIBLE and GONE both give
		// 0.
		for(int i = 0; i < state.getChildCount(); i++)
			shown.append(state.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0);
		return shown.toString();
	}

	@Test
	public void noSourceOrAnUnfinishedOneShowsLoadingAndAPendingOneShowsEmpty() {
		// No source and three of five loaded without pending both show only the fourth child. A
		// pending status with nothing loaded shows the first three children and hides the fourth.
		assertEquals("0001", shownState(null));
		assertEquals("0001", shownState(status(false, 3, 5)));
		assertEquals("1110", shownState(status(true, 0, 0)));
	}
}
