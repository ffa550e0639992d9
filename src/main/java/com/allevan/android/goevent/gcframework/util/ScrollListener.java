/*
 * Implemented by a view that takes part in synchronised scrolling: it is given the router it
 * reports to and is moved by it.
 */
package com.allevan.android.goevent.gcframework.util;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;

/**
 * A scrolling view kept in step with others by a DeepLinkRouter: it reports its own scrolls to the
 * router and is moved by the router when another view scrolls.
 */
public interface ScrollListener {

	void setScrollSynchronizer(DeepLinkRouter synchronizer);

	/**
	 * Note the order of the arguments: vertical offset first, then horizontal.
	 */
	void syncScrollTo(int scrollY, int scrollX);
}
