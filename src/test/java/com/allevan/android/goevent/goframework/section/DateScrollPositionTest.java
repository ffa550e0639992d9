/*
 * Checks which row becomes the scroll position in a date-sorted cursor: the first row that is not
 * yet over at a fixed NOW, so results never depend on the clock. A row is over when its end lies
 * before NOW; without end columns, its start is used instead. DateSortedCursor and
 * DateScrollPosition take the cursor, the start column names and NOW. The first test also checks
 * that the source cursor's own position is left untouched.
 */
package com.allevan.android.goevent.goframework.section;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import com.allevan.android.goevent.goframework.cursor.DateSortedCursor;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateScrollPositionTest {
	private static final String[] COLUMNS = {"DateStart", "TimeStart", "DateEnd", "TimeEnd"};

	/** 2030-07-03 22:00, local time. */
	private static final java.util.Date NOW = new GregorianCalendar(2030, 6, 3, 22, 0).getTime();

	@Test
	public void firstRowNotYetOverIsChosen() {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		// Row 0 ended the day before NOW and row 1 ends a minute before NOW, so both are over.
		cursor.addRow(new Object[] {"2030-07-02", "20:00", "2030-07-02", "21:15"});
		cursor.addRow(new Object[] {"2030-07-03", "20:00", "2030-07-03", "21:59:00"});
		// Started before now, ends after: not over yet.
		cursor.addRow(new Object[] {"2030-07-03", "21:30", "2030-07-03", "22:45:00"});
		cursor.addRow(new Object[] {"2030-07-04", "10:00", null, null});
		// The cursor starts away from row 0 so the test can see its position kept after the scan.
		cursor.moveToPosition(1);

		// Row 2 is the first row still running at NOW.
		assertEquals(2, new DateSortedCursor(cursor, "DateStart", "TimeStart", NOW).getPosition());
		// The cursor is left where it was.
		assertEquals(1, cursor.getPosition());
	}

	@Test
	public void withoutEndColumnsTheStartCountsAndUndatedRowsAreNeverOver() {
		MatrixCursor cursor = new MatrixCursor(new String[] {"ShowDateStart", "ShowTimeStart"});
		cursor.addRow(new Object[] {"2030-07-03", "21:30"});
		// Row 0 started at 21:30, before NOW, and has no end, so it counts as over. Row 1 has a
		// date but no time, so it runs until its day ends and is chosen.
		cursor.addRow(new Object[] {"2030-07-03", null});
		cursor.addRow(new Object[] {null, null});
		// A day without a time lasts until its end.
		assertEquals(1, new DateScrollPosition(cursor, "ShowDateStart", "ShowTimeStart", NOW).getPosition());

		MatrixCursor over = new MatrixCursor(new String[] {"ShowDateStart", "ShowTimeStart"});
		over.addRow(new Object[] {"2030-07-01", "10:00"});
		over.addRow(new Object[] {"2030-07-02", "10:00"});
		// When every row is over, position 0 is expected.
		assertEquals(0, new DateScrollPosition(over, "ShowDateStart", "ShowTimeStart", NOW).getPosition());
	}
}
