/*
 * Lets a timeline report its source's progress as loaded and total counts, alongside the pending
 * flag.
 */
package com.allevan.android.goevent.modules.timeline;

/**
 * The loading state of a timeline's source. Pending: the source has loaded and holds nothing.
 */
public interface TimelineStatus {

	boolean isPending();

	int getLoadedCount();

	int getTotalCount();
}
