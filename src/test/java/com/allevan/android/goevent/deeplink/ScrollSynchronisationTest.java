/*
 * Checks that DeepLinkRouter, acting as a scroll synchronizer, passes one listener's scroll to
 * every other registered listener exactly once, even though each listener reports the move
 * straight back to the router. EchoingView records each move it receives and then echoes it
 * through syncScrollPosition. Without an echo guard, the test would see extra recorded moves or
 * endless recursion.
 */
package com.allevan.android.goevent.deeplink;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.allevan.android.goevent.gcframework.util.ScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrollSynchronisationTest {

	/** A scrolling view that, like the real ones, reports back each move it is given. */
	static class EchoingView extends View implements ScrollListener {
		/**
		 * Nothing in the test calls setScrollSynchronizer directly, yet syncScrollTo dereferences
		 * this field. So it is expected to be set when the view is added to the router.
		 */
		DeepLinkRouter router;
		final List<String> moves = new ArrayList<String>();

		EchoingView(Context context) {
			super(context);
		}

		@Override
		public void setScrollSynchronizer(DeepLinkRouter synchronizer) {
			router = synchronizer;
		}

		@Override
		public void syncScrollTo(int scrollY, int scrollX) {
			// Records the move as "y,x" so the assertions can compare both values and order as
			// text.
			moves.add(scrollY + "," + scrollX);
			// Reports the move back with an old position of 0,0, as a real view would. The router
			// must treat this as an echo of its own dispatch and not forward it again.
			router.syncScrollPosition(this, scrollY, scrollX, 0, 0);
		}
	}

	@Test
	public void movesTheOtherListenersOnceWithoutEcho() {
		DeepLinkRouter router = new DeepLinkRouter();
		EchoingView grid = new EchoingView(RuntimeEnvironment.getApplication());
		EchoingView header = new EchoingView(RuntimeEnvironment.getApplication());
		EchoingView rows = new EchoingView(RuntimeEnvironment.getApplication());
		router.addListener(grid);
		router.addListener(header);
		router.addListener(rows);

		// grid is the source of the move, so only header and rows should be moved, and grid
		// records nothing.
		router.syncScrollPosition(grid, 30, 70, 0, 0);

		assertEquals(0, grid.moves.size());
		assertEquals("[30,70]", header.moves.toString());
		assertEquals("[30,70]", rows.moves.toString());

		// A report with no movement dispatches nothing; a later real move is dispatched again.
		router.syncScrollPosition(grid, 30, 70, 30, 70);
		// header still holds only the first move.
		assertEquals(1, header.moves.size());
		// header now reports a move from 30,70 to 30,90. grid and rows receive 30,90 and header
		// does not, so rows ends up holding both moves in order.
		router.syncScrollPosition(header, 30, 90, 30, 70);
		assertEquals("[30,90]", grid.moves.toString());
		assertEquals("[30,70, 30,90]", rows.moves.toString());
	}
}
