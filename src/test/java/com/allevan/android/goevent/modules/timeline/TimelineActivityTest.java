/*
 * Checks the timetable screen under Robolectric on a 640 × 480 dp screen. Shows seeded into the
 * database are opened from the main activity's timetable link and waited for with awaitCells. Each
 * cell is then placed in the grid by turning its margins back into a venue row and an hour offset
 * through the timeline's metrics. A second test opens the screen with no shows and waits for the
 * empty state.
 */
package com.allevan.android.goevent.modules.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.modules.timeline.layout.TimelineCellLayout;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.goevent.root.mobile.MenuListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.bime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h480dp")
public class TimelineActivityTest {

	/**
	 * Depth-first, pre-order search that includes the given view and returns the first match of
	 * the type, or null.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if(type.isInstance(view))
			return type.cast(view);
		if(view instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Up to 100 rounds of 20 ms looper time plus 20 ms real sleep, about 4 s, until the cell
	 * layout exists and holds a cell; null if it never fills.
	 */
	private static TimelineCellLayout awaitCells(Activity activity) throws InterruptedException {
		for(int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			TimelineCellLayout cells = find(activity.getWindow().getDecorView(), TimelineCellLayout.class);
			if(cells != null && cells.getChildCount() > 0)
				return cells;
			// The real sleep gives the load time to finish outside the main looper, which idling
			// alone does not.
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void timetableLinkShowsTheSeededShowsInTheirVenueRows() throws Exception {
		SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
		db.execSQL("INSERT INTO Venues (_id, title) VALUES (1, 'Main Stage'), (2, 'Club Tent')");
		db.execSQL("INSERT INTO Artists (_id, title) VALUES (1, 'Pebbles'), (2, 'Blue Notes')");
		// Show 1 runs 18:00 to 19:30 at Main Stage, show 2 19:00 with no end at Club Tent, show 3
		// 20:00 at Main Stage, show 4 23:00 to 01:00 next day at Club Tent, and show 5 on the next
		// day.
		db.execSQL("INSERT INTO Shows (_id, object_type, object_id, venue_id, ref_date, date_start, time_start, date_end, time_end) VALUES "
				+ "(1, 2, 1, 1, '2026-07-10', '2026-07-10', '18:00', '2026-07-10', '19:30'), "
				+ "(2, 2, 2, 2, '2026-07-10', '2026-07-10', '19:00', NULL, NULL), "
				+ "(3, 2, 2, 1, '2026-07-10', '2026-07-10', '20:00', '2026-07-10', '21:00'), "
				+ "(4, 2, 1, 2, '2026-07-10', '2026-07-10', '23:00', '2026-07-11', '01:00'), "
				+ "(5, 2, 1, 1, '2026-07-11', '2026-07-11', '12:00', NULL, NULL)");

		Activity main = Robolectric.buildActivity(GOMainMobileActivity.class).setup().get();
		((MenuListener) main).onFeatureClicked("timetable");
		Intent next = shadowOf(main).getNextStartedActivity();
		// The timetable link starts TimelineActivity.
		assertEquals(TimelineActivity.class.getName(), next.getComponent().getClassName());
		// A write still open keeps the shows loading until the screen is built.
		db.beginTransaction();
		// setup runs while the transaction is open, and endTransaction then lets the load go on.
		Activity activity = Robolectric.buildActivity(TimelineActivity.class, next).setup().get();
		db.endTransaction();

		TimelineCellLayout cells = awaitCells(activity);
		assertNotNull(cells);
		// The cell layout sits two levels below the timeline view, whose metrics convert pixels
		// back to rows and time.
		TimelineBaseView timeline = (TimelineBaseView) cells.getParent().getParent();
		TimelineMetrics metrics = timeline.metrics;
		List<String> shown = new ArrayList<String>();
		for(int i = 0; i < cells.getChildCount(); i++) {
			View cell = cells.getChildAt(i);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cell.getLayoutParams();
			// getTimeUnit is milliseconds per pixel here, so for show 3 the left margin converts
			// to 2 hours past the 18:00 start.
			int row = (params.topMargin - metrics.getTopOffset()) / metrics.getRowHeight();
			// The grid starts at 18:00, the first show.
			long hours = params.leftMargin * metrics.getTimeUnit() / 3_600_000L;
			shown.add(row + " " + hours + " " + ((TextView) cell.findViewById(R.id.text)).getText());
		}
		// Rows in order of venue title: Club Tent, then Main Stage. The 23:00 show is out of view.
		assertEquals("[0 1 Blue Notes, 1 0 Pebbles, 1 2 Blue Notes]", shown.toString());

		// Scrolling the grid adds the cells coming into view and moves the hours with it.
		shadowOf(Looper.getMainLooper()).idle();
		((View) cells.getParent()).scrollTo(90, 0);
		// At 90 px the 23:00 show comes into view, making four cells, and the column header
		// scrolls by the same 90 px.
		assertEquals(4, cells.getChildCount());
		assertEquals(90, find(activity.getWindow().getDecorView(), ColumnHeaderView.class).getScrollX());
		// The corner shows the day of the hours in view: 01:00 is on the next day.
		((View) cells.getParent()).scrollTo(7 * metrics.getColumnHeaderWidth(), 0);
		// Seven column widths past 18:00 reach 01:00; the corner label is the timeline's fourth
		// child.
		assertEquals("11 Jul", ((TextView) timeline.getChildAt(3)).getText().toString());

		// The close button closes the screen.
		activity.findViewById(R.id.close).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anEmptyTimetableShowsTheEmptyState() throws Exception {
		Activity activity = Robolectric.buildActivity(TimelineActivity.class, new Intent()
				.putExtra("com.allevan.android.goevent.activity.EXTRA_CLASS", TimelineFragment.class)).setup().get();
		StatefulView state = null;
		// Polls up to 100 times, about 4 s, until the StatefulView exists and its first child, the
		// empty state, is visible.
		for(int i = 0; i < 100 && (state == null || state.getChildAt(0).getVisibility() != View.VISIBLE); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			state = find(activity.getWindow().getDecorView(), StatefulView.class);
		}
		assertEquals(View.VISIBLE, state.getChildAt(0).getVisibility());
		// No timeline grid is built when there are no shows.
		assertEquals(null, find(activity.getWindow().getDecorView(), TimelineBaseView.class));
	}
}
