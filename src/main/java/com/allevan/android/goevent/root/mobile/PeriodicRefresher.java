/*
 * Refreshes the list fragment each time it runs and reposts itself on the fragment's handler, so
 * refreshes repeat only while the list is shown.
 */
package com.allevan.android.goevent.root.mobile;

final class PeriodicRefresher implements Runnable {
    
    private BaseListFragment fragment;

    PeriodicRefresher(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Dropping queued copies first keeps a single chain of posts, even if run is also called
        // directly.
        fragment.handler.removeCallbacks(this);
        fragment.refresh();

        // Reposts after 60,000 ms while the list is shown.
        if (!fragment.isHidden && fragment.isVisible)
            fragment.handler.postDelayed(this, 1 * 60 * 1000);
    }

}
