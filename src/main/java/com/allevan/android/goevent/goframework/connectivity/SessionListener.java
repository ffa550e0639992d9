package com.allevan.android.goevent.goframework.connectivity;

import android.content.Context;
import android.os.Bundle;

/**
 * Told by ConnectivityUtils as the Facebook session is created, fails or closes.
 */
public interface SessionListener {

	public void onSessionCreate(Context c, Bundle savedInstanceState);
	public void onSessionError(Context c);
	public void onSessionClosed();

}
