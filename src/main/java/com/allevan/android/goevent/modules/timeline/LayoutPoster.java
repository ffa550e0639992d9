/*
 * Calls initialize on the timeline view only while its laidOut field is false; it touches no other
 * state.
 */
package com.allevan.android.goevent.modules.timeline;

/**
 * Posted after a layout pass: initializes the timeline once its views have their sizes.
 */
public class LayoutPoster implements Runnable {

	private final TimelineBaseView view;

	public LayoutPoster(TimelineBaseView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if(!view.laidOut)
			view.initialize();
	}
}
