package com.allevan.android.goevent.goframework;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;

/**
 * The app's activity for a screen opened on its own (DeepLinkRouter.getFragmentIntentWithArgs).
 */
public class GOOneFragmentActivity extends GCOneFragmentActivity {
}
