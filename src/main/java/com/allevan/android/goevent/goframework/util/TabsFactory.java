/*
 * Packs the tab titles and fragment class names into the arguments Bundle of a Destination for
 * TabsFragment, which creates each tab's fragment from its name when that tab is selected. The
 * arrays must match in length, because each button's index picks a class name.
 */
package com.allevan.android.goevent.goframework.util;

import android.app.Fragment;
import android.os.Bundle;

import com.allevan.android.goevent.deeplink.Destination;

/**
 * Builds the Destination of a screen that shows several fragments as tabs.
 */
public final class TabsFactory {

	private TabsFactory() {
	}

	/** titles[i] is the label of the tab showing classes[i]. */
	public static Destination create(String[] titles, Class<? extends Fragment>[] classes) {
		String[] names = new String[classes.length];
		for (int i = 0; i < classes.length; i++) {
			names[i] = classes[i].getName();
		}
		Bundle args = new Bundle();
		args.putStringArray(TabsFragment.ARG_TITLES, titles);
		args.putStringArray(TabsFragment.ARG_CLASSES, names);
		return new Destination(TabsFragment.class, args);
	}
}
