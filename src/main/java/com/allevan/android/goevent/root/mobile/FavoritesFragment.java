/*
 * Shows the user's favorite events and artists. onCreateLoader builds one SQL query from the ids
 * held by FavoritesSource, and onLoadFinished wraps the result in a DateSortedCursor and passes
 * both cursors to onCursorLoaded, while FavoritesAdapter draws the rows. A tap opens the detail
 * screen for the row's object type and id, a swipe dismiss drops the row and removes it from the
 * saved favorites, and refresh reruns the query.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.AppHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.allevan.android.goevent.goframework.config.FavoritesEditor;
import com.allevan.android.goevent.goframework.config.FavoritesSource;
import com.allevan.android.goevent.goframework.cursor.DateSortedCursor;
import com.allevan.android.goevent.goframework.loader.SqlCursorLoader;
import com.allevan.android.goevent.goframework.widget.adapter.CursorItemAdapter;
import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.app.ObjectTypeConfig;

import de.timroes.android.listview.EnhancedListView;

import java.util.Date;
import java.util.Locale;

public class FavoritesFragment extends BaseListFragment {

    @Override
    protected final CursorItemAdapter createAdapter(Cursor cursor) {
        // The alias "ObjectId" matches the query's column and FavoritesAdapter's id column name.
        return new FavoritesAdapter(
                this,
                getActivity(),
                cursor,
                "ObjectId"
        );
    }

    // LOADER CALLBACKS

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader's result is the query cursor, cast here because the callback is untyped.
        Cursor cursor = (Cursor) data;
        // The sorted cursor gets the DateStart and TimeStart column names and the moment the load
        // finished; the unsorted cursor is passed alongside it.
        DateSortedCursor sortedCursor = new DateSortedCursor(
                cursor,
                "DateStart",
                "TimeStart",
                new Date()
        );

        super.onCursorLoaded(cursor, sortedCursor);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Stays null when no activity is attached, and that null is what this method returns.
        Loader<Cursor> loader = null;

        // Format arguments: %1$d and %2$d are the event and artist object types, and %3$s and %4$s
        // are the favorite event and artist ids joined by ", ", so ids 4 and 7 give IN (4, 7).
        // Locale.US keeps the %d digits ASCII. The ids are read here each time a loader is
        // created, so a restart picks up the current favorites.
        if (getActivity() != null) {
            // The query unions three row kinds. Shows of favorite events or artists, joined to
            // their venue for the subtitle, get IsSchedule 1; without time_end the end is start
            // plus 75 minutes, so a 23:00 start gives TimeEnd 00:15:00. Favorite artists, then
            // events, with no row in Shows (a left join keeping null show ids) get IsSchedule 0,
            // NULL dates and TagType 2 or 0. Scheduled rows sort by ShowDateStart, then DateStart
            // or ShowDateStart, then time, title and subtitle; unscheduled rows, with all dates
            // NULL, sort by title and subtitle.
            loader = new SqlCursorLoader(
                    getActivity().getApplicationContext(),
                    String.format(
                            Locale.US,

                            // SHOWS
                            "SELECT  IsSchedule, "
                                    + "ObjectType, "
                                    + "ObjectId, "
                                    + "ShowDateStart, "
                                    + "DateStart, "
                                    + "TimeStart, "
                                    + "DateEnd, "
                                    + "TimeEnd, "
                                    + "Title, "
                                    + "Subtitle, "
                                    + "PhotoSuffix, "
                                    + "Tags, "
                                    + "TagType"
                                    + " FROM ( " // For sorting purposes

                                    + "SELECT 1 AS IsSchedule, "

                                    + "ShowsExtended.object_type AS ObjectType, "
                                    + "ShowsExtended.object_id AS ObjectId, "

                                    + "ShowsExtended.ref_date AS ShowDateStart, "
                                    + "ShowsExtended.date_start AS DateStart, "
                                    + "ShowsExtended.time_start AS TimeStart, "
                                    + "CASE WHEN ShowsExtended.time_end IS NULL THEN "
                                    + "DATE(DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes')) ELSE "
                                    + "ShowsExtended.date_end END AS DateEnd, "
                                    + "CASE WHEN ShowsExtended.time_end IS NULL THEN "
                                    + "TIME(ShowsExtended.time_start, '+75 minutes') ELSE "
                                    + "ShowsExtended.time_end END AS TimeEnd, "

                                    + "ShowsExtended.object_title AS Title, "
                                    + "Venues.title AS Subtitle, "
                                    + "ShowsExtended.object_photo_suffix AS PhotoSuffix, "

                                    + "ShowsExtended.tags AS Tags, "
                                    + "1 AS TagType "

                                    + "FROM ShowsExtended, Venues "
                                    + "WHERE ("
                                    + "(ShowsExtended.object_type = %1$d AND ShowsExtended.object_id IN (%3$s))"
                                    + " OR "
                                    + "(ShowsExtended.object_type = %2$d AND ShowsExtended.object_id IN (%4$s))"
                                    + ") AND ShowsExtended.venue_id = Venues._id "

                                    // ARTISTS WITHOUT ANY SHOW
                                    + "UNION ALL "
                                    + "SELECT 0 AS IsSchedule, "

                                    + "%2$d AS ObjectType, "
                                    + "Artists._id AS ObjectId, "

                                    + "NULL AS ShowDateStart, "
                                    + "NULL AS DateStart, "
                                    + "NULL AS TimeStart, "
                                    + "NULL AS DateEnd, "
                                    + "NULL AS TimeEnd, "

                                    + "Artists.title AS Title, "
                                    + "Artists.subtitle AS Subtitle, "
                                    + "Artists.photo_suffix AS PhotoSuffix, "

                                    + "Artists.tags AS Tags, "
                                    + "2 AS TagType "

                                    + "FROM Artists "
                                    + "LEFT OUTER JOIN Shows AS ArtistShow "
                                    + "ON ArtistShow.object_type = %2$d AND "
                                    + "ArtistShow.object_id = Artists._id "
                                    + "WHERE Artists._id IN (%4$s) AND "
                                    + "ArtistShow._id IS NULL "

                                    // EVENTS WITHOUT ANY SHOW
                                    + "UNION ALL "
                                    + "SELECT 0 AS IsSchedule, "

                                    + "%1$d AS ObjectType, "
                                    + "Events._id AS ObjectId, "

                                    + "NULL AS ShowDateStart, "
                                    + "NULL AS DateStart, "
                                    + "NULL AS TimeStart, "
                                    + "NULL AS DateEnd, "
                                    + "NULL AS TimeEnd, "

                                    + "Events.title AS Title, "
                                    + "Events.subtitle AS Subtitle, "
                                    + "Events.photo_suffix AS PhotoSuffix, "

                                    + "Events.tags AS Tags, "
                                    + "0 AS TagType "

                                    + "FROM Events "
                                    + "LEFT OUTER JOIN Shows AS EventShow "
                                    + "ON EventShow.object_type = %1$d AND "
                                    + "EventShow.object_id = Events._id "
                                    + "WHERE Events._id IN (%3$s) AND "
                                    + "EventShow._id IS NULL "

                                    + ") " // For sorting purposes

                                    + " ORDER BY "
                                    + "IsSchedule DESC, "
                                    + "ShowDateStart ASC, CASE WHEN "
                                    + "DateStart IS NULL THEN ShowDateStart ELSE "
                                    + "DateStart END ASC, "
                                    + "TimeStart ASC, "
                                    + "Title ASC, "
                                    + "Subtitle ASC",
                            // object types of events and artists
                            0,
                            2,
                            TextUtils.join(", ", FavoritesSource.getInstance(getActivity().getApplicationContext()).getEventIds()),
                            TextUtils.join(", ", FavoritesSource.getInstance(getActivity().getApplicationContext()).getArtistIds())
                    )
            );
        }

        return loader;
    }

    // EXPOSED API

    @Override
    protected final void refresh() {
        // Restarting discards the old result and calls onCreateLoader again, which rebuilds the
        // query from the current favorite ids; without an activity nothing is restarted.
        if (getActivity() != null) {
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }

    // ITEMS CLICK LISTENER

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Type and id come from the adapter's cursor at the tapped row. The type picks the detail
        // fragment class and both values go into its extras.
        Cursor cursor = (Cursor) adapter.getItem(position);
        // A null item opens nothing.
        if (cursor != null) {
            int objectType = AppHelper.getInt(cursor, "ObjectType");
            int objectId = AppHelper.getInt(cursor, "ObjectId");

            Bundle args = new Bundle();
            args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", objectId);
            args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", objectType);
            // DeepLinkRouter builds the intent from the activity, the detail fragment class and
            // args, and it is started as a new activity.
            startActivity(
                    DeepLinkRouter.getFragmentIntentWithArgs(
                            getActivity(),
                            ObjectTypeConfig.getDetailFragmentClass(objectType),
                            args
                    )
            );
        }
    }

    @Override
    public EnhancedListView.Undoable onDismiss(EnhancedListView listView, int position) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        // Proceeds only when the cursor sits on a real row: -1 is before the first row and
        // getCount() is past the last.
        if ((cursor.getPosition() != -1) && (cursor.getPosition() != cursor.getCount())) {
            // Type, id and title are read before removeItem, while the cursor still sits on the
            // dismissed row.
            int type = AppHelper.getInt(cursor, "ObjectType");
            int id = AppHelper.getInt(cursor, "ObjectId");
            String title = AppHelper.getString(cursor, "Title");

            // The row leaves the adapter and the list is redrawn at once; the stored favorite is
            // then removed by title, type and id, and save() writes the change.
            adapter.removeItem(position);
            adapter.notifyDataSetChanged();

            FavoritesEditor editor = FavoritesSource.getInstance(getActivity().getApplicationContext()).getEditor();
            editor.removeFavorite(title, type, id);
            editor.save();

            updateView();
        }

        // Returning null offers no undo for the dismiss.
        return null;
    }

}
