/*
 * A single-method callback that hands a loaded raw List to its receiver.
 */
package com.allevan.android.goevent.goframework.config;

import java.util.List;

/**
 * Receives the result of a ListLoadTask on the UI thread.
 */
public interface ListCallback {

	void onListLoaded(List list);
}
