/*
 * Base for swipe-to-dismiss list screens fed by a loader. Subclasses hand each result to
 * onCursorLoaded, which builds the adapter on the first load and swaps cursors after that, then
 * scrolls to the row a DateSortedCursor points at and switches between the list and the empty
 * view. The adapter can outlive the views, so whichever of onCreateView and the first load runs
 * second attaches it. A PeriodicRefresher runs on the main-thread handler from onResume until
 * onPause, and favorites changes reach refresh(boolean) from onCreate until onDestroy.
 */
package com.allevan.android.goevent.root.mobile;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.config.FavoritesListener;
import com.allevan.android.goevent.goframework.config.FavoritesSource;
import com.allevan.android.goevent.goframework.cursor.DateSortedCursor;
import com.allevan.android.goevent.goframework.widget.adapter.CursorItemAdapter;

import de.timroes.android.listview.EnhancedListView;

import net.bime.R;

/**
 * A list loaded from a cursor, whose rows can be swiped away (onDismiss). It reloads when the
 * favorites change and through PeriodicRefresher.
 */
public abstract class BaseListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
		AdapterView.OnItemClickListener, EnhancedListView.OnDismissCallback, FavoritesListener {

	protected static final int LOADER_ID = 1;

	protected CursorItemAdapter adapter;
	/**
	 * Bound to the main looper, so the refresher runs on the UI thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	boolean isHidden;
	boolean isVisible;
	private final PeriodicRefresher refresher = new PeriodicRefresher(this);
	private EnhancedListView listView;
	private View emptyView;

	protected abstract CursorItemAdapter createAdapter(Cursor cursor);

	/** Loads the list again. */
	protected abstract void refresh();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the application-wide FavoritesSource; onDestroy removes the same
		// listener from the same source.
		FavoritesSource.getInstance(getActivity().getApplicationContext()).addListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_list, container, false);
		listView = (EnhancedListView) view.findViewById(android.R.id.list);
		emptyView = view.findViewById(android.R.id.empty);
		listView.setOnItemClickListener(this);
		listView.setDismissCallback(this);
		listView.enableSwipeToDismiss();
		// A recreated view reattaches the adapter kept from earlier loads.
		if (adapter != null)
			listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		isVisible = true;
		handler.post(refresher);
	}

	@Override
	public void onPause() {
		super.onPause();
		isVisible = false;
		// Removes any pending run of the refresher posted on this handler while the fragment is
		// paused.
		handler.removeCallbacks(refresher);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isHidden = hidden;
	}

	@Override
	public void onDestroy() {
		FavoritesSource.getInstance(getActivity().getApplicationContext()).removeListener(this);
		super.onDestroy();
	}

	@Override
	public void refresh(boolean userTriggered) {
		// userTriggered is ignored: every call reloads the list the same way.
		refresh();
	}

	/**
	 * Shows the loaded rows, scrolled to the first one of sorted's position.
	 */
	protected void onCursorLoaded(Cursor cursor, DateSortedCursor sorted) {
		// The first result creates the adapter, attached now only if the view exists; later
		// results swap the cursor into the same adapter.
		if (adapter == null) {
			adapter = createAdapter(cursor);
			if (listView != null)
				listView.setAdapter(adapter);
		} else
			adapter.changeCursor(cursor);
		// Jumps to sorted's position on every load, not only the first.
		if (listView != null)
			listView.setSelection(sorted.getPosition());
		updateView();
	}

	@Override
	public void onLoaderReset(Loader loader) {
		if (adapter != null)
			adapter.changeCursor(null);
	}

	/** Shows the empty text instead of the list when there are no rows. */
	protected void updateView() {
		if (listView != null) {
			// Empty both before the first load (no adapter) and when the cursor has no rows;
			// emptyView is set together with listView in onCreateView, so it is non-null here.
			boolean empty = adapter == null || adapter.getCount() == 0;
			emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
			listView.setVisibility(empty ? View.GONE : View.VISIBLE);
		}
	}

	/** The warning shown while synchronisations are pending. */
	protected String getSyncMessage() {
		return getString(R.string.sync_pending);
	}
}
