/*
 * Callbacks of the map filter bar: filter changes arrive through the inherited listener, and a
 * tapped tag through onItemClicked.
 */
package com.allevan.android.goevent.modules.googlemap;

import com.allevan.android.goevent.goframework.filter.TagItem;
import com.allevan.android.goevent.goframework.widget.OnFilterChangedListener;

/**
 * Listener of GOMapFilterBarView: told when a filter of the bar changed.
 */
public interface FilterBarListener extends OnFilterChangedListener {

	void onItemClicked(TagItem tagItem);
}
