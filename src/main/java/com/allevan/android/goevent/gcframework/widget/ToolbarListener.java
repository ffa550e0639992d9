/*
 * Implemented by the owner of a GCToolbar: setupToolbar runs during attachTo, and onToolbarAction
 * gets the id given to addAction.
 */
package com.allevan.android.goevent.gcframework.widget;

/**
 * The owner of a {@link GCToolbar}: adds its actions and handles their clicks.
 */
public interface ToolbarListener {

	void setupToolbar(GCToolbar toolbar);

	void onToolbarAction(int resId);
}
