/*
 * Lists the shows of one venue as a filterable list fed by loader 8. onCreateLoader builds the
 * show query for venueId; onLoadFinished creates or refreshes VenueShowsAdapter and the list,
 * updates the filter bar, and builds the toolbar's locate intent from the first row. venueId and
 * hideLocateOnMap are read from the arguments in onCreateView. refresh and reloadData both restart
 * loader 8; reloadData and clearAdapter drop the adapter so the next result builds a new one. The
 * fragment listens to favorites from onCreate until onDestroy.
 */
package com.allevan.android.goevent.modules.base.schedule.venue;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.AppHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.app.ObjectTypeConfig;
import com.allevan.android.goevent.gcframework.widget.GCToolbar;
import com.allevan.android.goevent.gcframework.widget.ToolbarListener;
import com.allevan.android.goevent.goframework.GOFilterListFragment;
import com.allevan.android.goevent.goframework.config.FavoritesListener;
import com.allevan.android.goevent.goframework.config.FavoritesSource;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.goframework.config.maps.MapManager;
import com.allevan.android.goevent.goframework.config.maps.model.MapInfo;
import com.allevan.android.goevent.goframework.data.QueryCursorLoader;
import com.allevan.android.goevent.goframework.filter.CursorSource;
import com.allevan.android.goevent.goframework.filter.EventUISource;
import com.allevan.android.goevent.goframework.filter.restricted.RestrictedTagSource;
import com.allevan.android.goevent.goframework.filter.tag.TagFilterSource;
import com.allevan.android.goevent.goframework.section.DateScrollPosition;
import com.allevan.android.goevent.goframework.widget.FilterOption;
import com.allevan.android.goevent.modules.googlemap.GoEventMapFragment;
import com.allevan.android.goevent.modules.googlemap.VenueInfo;

import java.util.Date;
import java.util.Locale;

import net.bime.R;

/**
 * Lists the shows of a venue.
 */
public class VenueScheduleFragment extends GOFilterListFragment
	implements 
	LoaderManager.LoaderCallbacks, 
	AdapterView.OnItemClickListener,
    ToolbarListener,
    FavoritesListener
{
	/**
	 * Venue whose shows are listed; -1 when the arguments lack VENUE_ID, and left at 0 when there
	 * are no arguments.
	 */
	private int venueId;	
	
	/**
	 * When true, onLoadFinished never builds locateIntent, so the locate action stays hidden.
	 */
	private boolean hideLocateOnMap = false;
	
	/**
	 * Map intent for this venue; null until a load finds rows and a location, and once set it is
	 * kept across later loads.
	 */
	private Intent locateIntent;
	
	/**
	 * Handler used to post the reload of the list.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Kept so onLoadFinished can show or hide the locate action and update the bar.
	 */
	GCToolbar toolbar;
	
	/**
	 * Null until the first result arrives; while null, onLoadFinished builds a new adapter and
	 * sets the list up again.
	 */
	VenueShowsAdapter adapter;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup parent,
			final Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.go_list_with_filter, parent, false);

        final Bundle arguments = getArguments();
		if (arguments != null)
        {
            venueId = arguments.getInt("com.allevan.android.goevent.extra.VENUE_ID", -1);
            hideLocateOnMap = arguments.getBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", false);
        }

        // Action bar & Toolbar
        toolbar = new GCToolbar(getActivity(), this);
        toolbar.attachTo(rootView);

        // The view callback receives the root view, which holds the list and filter bar used in
        // onLoadFinished.
        requestEventUI(getActivity().getApplicationContext(), new VenueScheduleViewCallback(this, rootView));
		
		return rootView;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Undoes the addListener done in onCreate.
		FavoritesSource.getInstance(getActivity()
				.getApplicationContext()).removeListener(this);
	}

	@Override
	public final void refresh(final boolean userTriggered)
	{
        // The restart is posted, so it happens on a later turn of the looper of the thread that
        // created this fragment, not inside the refresh call.
        handler.post(new Runnable() {
			@Override
			public final void run()
			{
				// Loader id 8 is shared with reloadData; restarting it runs onCreateLoader again
				// with the current filter.
				getActivity().getLoaderManager().restartLoader(8, null, VenueScheduleFragment.this);
			}
		});
	}

	@Override
	public final void setupToolbar(final GCToolbar toolbar)
	{
		// The action is added here; onLoadFinished sets its visibility.
		toolbar.addAction("gd_action_bar_locate", R.id.action_bar_locate,
				Translations.getInstance(getActivity().getApplicationContext()).get(100600));
	}

	@Override
	public final void onToolbarAction(final int resId)
	{
		switch (resId)
		{
			case R.id.action_bar_locate:
				// Does nothing while no intent has been built.
				if (locateIntent != null) startActivity(locateIntent);
				break;
			
			default:
				break;
		}
	}
	
	@Override
	public final String getAnalyticsPath()
	{
		// Without arguments the path is "NO_ANALYTICS"; venue 12 gives "/schedule/venue/12", and a
		// missing VENUE_ID gives "/schedule/venue/-1".
		if (getArguments() == null) return "NO_ANALYTICS";
		final int venueId = getArguments().getInt("com.allevan.android.goevent.extra.VENUE_ID", -1);
		return String.format (Locale.US, "/schedule/venue/%s", venueId);
	}

    @Override
    protected final CursorSource createCursorSource(final Context context, final EventUISource eventUISource) {
        // RESTRICTED_TAG_IDS takes precedence over EXCLUDE_TAG_IDS; with neither, a plain tag
        // filter over FILTER_TAG_IDS is used, or null ids without arguments. Every branch uses tag
        // type 1.
        final Bundle args = getArguments();
        if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")) {
            return new RestrictedTagSource(context, eventUISource,
                    args.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"), 1);
        }
        else if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")) {
            return new TagFilterSource(context, eventUISource,
                    args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"),
                    args.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"),
                    1, 51300);
        } else {
            return new TagFilterSource(context, eventUISource,
                    args != null ? args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null, 1);
        }
    }

    @Override
    protected final FilterOption[] createFilters(final Context context) {
        // No filter options are offered.
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        // Clicks before an adapter exists, or on rows the adapter reports disabled, are ignored.
        if (adapter == null || !adapter.isEnabled(position)) return;
        // The adapter's item is its cursor, read at the clicked row.
        final Cursor cursor = (Cursor) adapter.getItem(position);

        final Bundle args = new Bundle();
        final int objectType = AppHelper.getInt(cursor, "ObjectType");
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", AppHelper.getInt(cursor, "ObjectId"));
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", objectType);
        // Opens the detail fragment class configured for the row's object type, passing the show's
        // ObjectId and type.
        openFragment(this, ObjectTypeConfig.getDetailFragmentClass(objectType), args);
    }

    @Override
    public void onLoadFinished(Loader loader, final Object data) {
        final Cursor cursor = (Cursor) data;
        // Results that arrive after the view is gone, or with a cursor already closed, are
        // dropped.
        if (getView() == null || (cursor != null && cursor.isClosed())) return;

        // Create adapter
        if (adapter == null) {
            adapter = new VenueShowsAdapter(this, getActivity(), cursor, "Id", getCursorSource());
            setupList(getView(), cursor, adapter, new DateScrollPosition(cursor,
                    "ShowDateStart", "ShowTimeStart", new Date()), true);
        } else {
            adapter.setCursor(cursor);
            updateList(getView(), cursor, null, false);
        }

        // Update filter
        if (cursor.getCount() == 0) {
            getFilterBar().setVisibility(View.GONE);
        } else {
            if (getFilterBar().update(getCursorSource(), null)) {
                getFilterBar().setVisibility(View.GONE);
            }
        }

        // Setup "locate" action in the action bar
        if (cursor != null && cursor.moveToFirst()) {
            final Bundle args = new Bundle();
            // Same two cases as section 4 of VenueDetailItems: the venue's map by id, or else
            // coordinates when both columns are non-null.
            final MapInfo mapInfo = MapManager.getInstance(getActivity().getApplicationContext()).getMapForVenue(venueId);
            if (mapInfo != null) {
                args.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", mapInfo.getMapId());
                args.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS",
                        new VenueInfo(venueId));
            } else {
                if (!AppHelper.isNull(cursor, "Latitude")
                        && !AppHelper.isNull(cursor, "Longitude")) {
                    final VenueInfo info = new VenueInfo(
                            AppHelper.getDouble(cursor, "Latitude"),
                            AppHelper.getDouble(cursor, "Longitude"),
                            venueId,
                            AppHelper.getString(cursor, "VenueTitle"),
                            AppHelper.getString(cursor, "VenueSubtitle")
                    );
                    args.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS", info);
                }
            }

            // Empty args mean nothing to locate, so locateIntent keeps its previous value.
            if (!hideLocateOnMap && args.size() > 0) {
                locateIntent = DeepLinkRouter
                        .getFragmentIntentWithArgs(getActivity()
                                        .getApplicationContext(),
                                GoEventMapFragment.class, args);
            }
            // Moves back before the first row, so readers iterating with moveToNext start at row
            // 0.
            cursor.moveToPosition(-1);
        }

        // The action is visible exactly when an intent exists.
        toolbar.findViewById(R.id.action_bar_locate).setVisibility(locateIntent != null ? View.VISIBLE : View.GONE);
        toolbar.update();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FavoritesSource.getInstance(getActivity()
                .getApplicationContext()).addListener(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Returns no loader when the fragment has no activity.
        if (getActivity() == null) return null;
        // Same SQL as loadShows in VenueDetailItems, but ##TAG_FILTER## is left in place and
        // handed with getCursorSource to QueryCursorLoader.
        final String query = String.format(Locale.US,
                "SELECT ShowsExtended.object_type                       AS ObjectType, " + 
                "ShowsExtended.object_id                         AS ObjectId, " + 
                "ShowsExtended.object_title                             AS Title, " + 
                "ShowsExtended.object_subtitle                          AS Subtitle, " + 
                "ShowsExtended.object_photo_suffix AS PhotoSuffix, " + 
                "Venues.title                            AS VenueTitle, " + 
                "Venues.subtitle                         AS VenueSubtitle, " + 
                "Venues.gps_latitude                     AS Latitude, " + 
                "Venues.gps_longitude                    AS Longitude, " + 
                "ShowsExtended._id                               AS Id, " + 
                "ShowsExtended.ref_date                          AS ShowDateStart, " + 
                "ShowsExtended.time_start                        AS ShowTimeStart, " + 
                "ShowsExtended.date_end                          AS ShowDateEnd, " + 
                "ShowsExtended.time_end                          AS ShowTimeEnd, " + 
                "ShowsExtended.tags                              AS Tags, " + 
                "1                                               AS TagType, " + 
                "(SELECT COUNT(Shows._id) " +
                            "FROM Shows " +
                            "WHERE Venues._id = Shows.venue_id) AS NbObjects " +
                "FROM Venues, ShowsExtended " + 
                "WHERE Venues._id = %1$d AND ShowsExtended.venue_id = Venues._id ##TAG_FILTER## " +
                "ORDER BY ShowsExtended.ref_date, " + 
                        "ShowsExtended.date_start, " + 
                        "ShowsExtended.time_start, " + 
                        "ShowsExtended.time_end, " + 
                        "ShowsExtended.object_title COLLATE LOCALIZED ASC",
                venueId);
        return new QueryCursorLoader(getActivity().getApplicationContext(), query, getCursorSource());
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public final void reloadData() {
        // Dropping the adapter first makes onLoadFinished call setupList again on the new result.
        adapter = null;
        getActivity().getLoaderManager().restartLoader(8, null, this);
    }
	
	@Override
	public final void clearAdapter(final FilterOption filter)
	{
		// Only drops the adapter; no reload starts here.
		adapter = null;
	}
}
