/*
 * A contract for objects that reload their cached data from a given context.
 */
package com.allevan.android.goevent.goframework.config;

import android.content.Context;

/**
 * A holder of loaded state that can be read again.
 */
public interface Resettable {

	void reset(Context context);
}
