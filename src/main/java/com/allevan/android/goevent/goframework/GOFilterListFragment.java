/*
 * Base of screens that list rows under a filter bar. requestEventUI builds the cursor source and
 * the filter options, then calls back, and the subclass loads its rows from there. setupList puts
 * a new adapter in the list and updateList refreshes it in place, each scrolling to a saved date
 * position when asked. The screen is tracked under the subclass's analytics path.
 */
package com.allevan.android.goevent.goframework;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.allevan.android.goevent.goframework.filter.CursorSource;
import com.allevan.android.goevent.goframework.filter.EventUISource;
import com.allevan.android.goevent.goframework.section.DateScrollPosition;
import com.allevan.android.goevent.goframework.widget.FilterOption;
import com.allevan.android.goevent.goframework.widget.GOFilterBarView;

import net.bime.R;

/**
 * The base of the filtered lists: a filter bar above a list (layout go_list_with_filter). The
 * subclass chooses the filter (createCursorSource, createFilters) and loads the rows once the
 * filter is ready (requestEventUI's callback).
 */
public abstract class GOFilterListFragment extends BaseFragment {

	/** Told when the filter of the list is ready. */
	public interface EventUICallback {

		void onEventUIReady(EventUISource eventUISource);
	}

	/**
	 * Null until requestEventUI runs; getCursorSource returns it as it is.
	 */
	private CursorSource cursorSource;

	/**
	 * Null until requestEventUI runs.
	 */
	private FilterOption[] filters;

	/** The path under which the screen is tracked. */
	public abstract String getAnalyticsPath();

	protected abstract CursorSource createCursorSource(Context context, EventUISource eventUISource);

	protected abstract FilterOption[] createFilters(Context context);

	/** Reloads the rows, keeping the adapter. */
	public abstract void refresh(boolean userTriggered);

	/** Reloads the rows into a new adapter. */
	public abstract void reloadData();

	/** Drops the adapter after the filter changed. */
	public abstract void clearAdapter(FilterOption filter);

	@Override
	protected String getAnalyticsName() {
		// Tracking uses the path, so every subclass is tracked under its own path.
		return getAnalyticsPath();
	}

	/**
	 * Reads the event's tags, makes the list's filter from them, then calls back.
	 */
	public void requestEventUI(final Context context, final EventUICallback callback) {
		final EventUISource eventUISource = new EventUISource(context);
		// The cursor source is created before the filters, and both are stored before the
		// callback, so the callback may use getCursorSource and getFilters.
		cursorSource = createCursorSource(context, eventUISource);
		filters = createFilters(context);
		// The callback runs at once on the calling thread, before requestEventUI returns.
		callback.onEventUIReady(eventUISource);
	}

	public CursorSource getCursorSource() {
		return cursorSource;
	}

	/** The options createFilters made. */
	public FilterOption[] getFilters() {
		return filters;
	}

	public GOFilterBarView getFilterBar() {
		// getView is null before onCreateView and after the view is destroyed, so this must be
		// called only while the view exists.
		return (GOFilterBarView) getView().findViewById(R.id.filter_bar);
	}

	/**
	 * Shows a new adapter in the view's list (taps go to this fragment when it listens for
	 * them), scrolled to the position when asked.
	 */
	public void setupList(final View view, final Cursor cursor, final ListAdapter adapter,
			final DateScrollPosition scrollPosition, final boolean scroll) {
		// The layout must hold a ListView with android.R.id.list.
		final ListView list = (ListView) view.findViewById(android.R.id.list);
		list.setAdapter(adapter);
		// Taps are routed here only when the subclass implements OnItemClickListener; otherwise
		// the list keeps no item listener.
		if (this instanceof AdapterView.OnItemClickListener) {
			list.setOnItemClickListener((AdapterView.OnItemClickListener) this);
		}
		updateList(view, cursor, scrollPosition, scroll);
	}

	/**
	 * Shows the adapter's new rows, scrolled to the position when asked.
	 */
	public void updateList(final View view, final Cursor cursor, final DateScrollPosition scrollPosition,
			final boolean scroll) {
		final ListView list = (ListView) view.findViewById(android.R.id.list);
		// Only a BaseAdapter is told to redraw; other adapters are left as they are.
		if (list.getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		}
		// Scrolling needs both the flag and a position, so a null position never moves the list.
		if (scroll && scrollPosition != null) list.setSelection(scrollPosition.getPosition());
	}

	/**
	 * Opens a fragment in its own activity.
	 */
	protected static void openFragment(final Fragment from, final Class<? extends Fragment> fragmentClass,
			final Bundle args) {
		// Same as BaseFragment.showFragment.
		showFragment(from, fragmentClass, args);
	}
}
