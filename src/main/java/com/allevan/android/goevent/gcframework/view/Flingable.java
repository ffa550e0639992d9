/*
 * A one-method interface for something whose ongoing fling can be stopped on request.
 */
package com.allevan.android.goevent.gcframework.view;

public interface Flingable {

	void stopFling();
}
