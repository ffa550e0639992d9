/*
 * Callbacks for a Facebook session being created, failing or closing. Creation may carry a
 * saved-state Bundle, which ConnectivityUtils passes as null.
 */
package com.allevan.android.goevent.goframework.connectivity;

import android.content.Context;
import android.os.Bundle;

/**
 * Told by ConnectivityUtils as the Facebook session is created, fails or closes.
 */
public interface SessionListener {

	public void onSessionCreate(Context context, Bundle savedInstanceState);
	public void onSessionError(Context context);
	public void onSessionClosed();

}
