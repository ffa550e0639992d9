/*
 * Binds favorite rows to small item cells, each holding one ItemDetailView centered vertically in
 * the cell's container. The date and time columns are looked up once when the adapter is built.
 * getView lets the superclass bind the cell, then fills in the row's formatted start date and
 * time.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allevan.android.goevent.gcframework.db.QueryUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateHelper;
import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.ItemHolder;
import com.allevan.android.goevent.goframework.widget.ItemLayout;
import com.allevan.android.goevent.goframework.widget.adapter.CursorItemAdapter;
import com.allevan.android.goevent.goframework.widget.detail.itemview.ItemDetailView;

import java.util.Date;

final class FavoritesAdapter extends CursorItemAdapter {

    private final int dateColumn;
    private final int timeColumn;
    private FavoritesFragment fragment;

    public FavoritesAdapter(final FavoritesFragment fragment, Context context, Cursor c, String objectIdAlias) {
        super(context, c, objectIdAlias, CellSize.Small);
        
        this.fragment = fragment;
        
        // Both columns must be in the cursor or this throws IllegalArgumentException; the shown
        // date comes from ShowDateStart, not DateStart.
        this.dateColumn = c.getColumnIndexOrThrow("ShowDateStart");
        this.timeColumn = c.getColumnIndexOrThrow("TimeStart");
    }

    @Override
    protected final ItemHolder createView(Context context) {
        ItemLayout itemLayout = new ItemLayout(context);
        ItemDetailView itemDetailView = new ItemDetailView(context);
        // Layout params are edited after addView, because addView gives the child params from the
        // container; the casts need the container to hand out FrameLayout params.
        itemLayout.getContainer().addView(itemDetailView);
        ((FrameLayout.LayoutParams)itemDetailView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        ((FrameLayout.LayoutParams)itemDetailView.getLayoutParams()).height = FrameLayout.LayoutParams.WRAP_CONTENT;        
        return itemLayout;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ItemLayout itemLayout = (ItemLayout) super.getView(position, convertView, parent);

        final Context applicationContext = fragment.getActivity().getApplicationContext();
        final Cursor cursor = getCursor();
        // The detail view is the container's first child, since createView adds it there.
        final ItemDetailView itemDetailView = (ItemDetailView) itemLayout.getContainer().getChildAt(0);

        // The cursor must be on the row for position here, so the date and time match the cell
        // just bound.
        Date timeStart = QueryUtils.parseTime(cursor.getString(timeColumn));
        Date dateStart = QueryUtils.parseDate(cursor.getString(dateColumn));

        // A missing date or time is set as an empty string rather than skipped, so a recycled cell
        // never keeps another row's text; rows without shows have NULL in both columns.
        String formattedDate = (dateStart != null)
                ? DateHelper.format(applicationContext, DateFormatStyle.dMMM, dateStart)
                : "";

        String formattedTime = (timeStart != null)
                ? DateHelper.format(applicationContext, DateFormatStyle.HHmm, timeStart)
                : "";

        itemDetailView.setDate(formattedDate);
        itemDetailView.setTime(formattedTime);

        return itemLayout;
    }

    @Override
    protected final String getIdColumnName() {
        return "ObjectId";
    }

}
