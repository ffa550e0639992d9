/*
 * Holds an item's time span in milliseconds as given; nothing checks that end follows start.
 */
package com.allevan.android.goevent.modules.timeline.adapter;

/**
 * An item placed in time: start and end in milliseconds.
 */
public class TimelineItem {

	private final long start;
	private final long end;

	public TimelineItem(long start, long end) {
		this.start = start;
		this.end = end;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}
}
