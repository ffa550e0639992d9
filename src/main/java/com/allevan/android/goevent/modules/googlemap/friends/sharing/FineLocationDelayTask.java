package com.allevan.android.goevent.modules.googlemap.friends.sharing;

/**
 * Posts the fine location update to the manager's handler once the delay has elapsed
 */
final class FineLocationDelayTask implements Runnable {
	
	final FriendsSharingManager manager;
	
	FineLocationDelayTask(FriendsSharingManager manager) {
		this.manager = manager;
	}
	
	
	@Override
	public final void run() {
		// This runs on the scheduler thread and hands the work to the manager's handler thread.
		manager.handler.post(new FineLocationRunnable(this));
	}
}
