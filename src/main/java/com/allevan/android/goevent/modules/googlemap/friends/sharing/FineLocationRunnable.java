package com.allevan.android.goevent.modules.googlemap.friends.sharing;

/**
 * Requests fine location updates on the manager's handler
 */
final class FineLocationRunnable implements Runnable {
	
	private FineLocationDelayTask task;
	
	FineLocationRunnable(FineLocationDelayTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		// This runs on the handler's thread and starts the next five-fix round.
		task.manager.updateFineLocations();
	}
}
