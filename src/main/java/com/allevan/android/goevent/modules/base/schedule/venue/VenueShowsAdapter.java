/*
 * Binds the show cursor of VenueScheduleFragment to large list rows. Each row view gets title, id,
 * type and photo from the current cursor row, rows are grouped under headers by the ShowDateStart
 * column, and rows are keyed by ObjectId. A favorite toggle on a row is passed on to the hosting
 * activity when that activity is the main mobile activity.
 */
package com.allevan.android.goevent.modules.base.schedule.venue;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AppHelper;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.goframework.filter.CursorSource;
import com.allevan.android.goevent.goframework.section.DateSectionHeaders;
import com.allevan.android.goevent.goframework.section.SectionHeaders;
import com.allevan.android.goevent.goframework.sort.ColumnSortKey;
import com.allevan.android.goevent.goframework.sort.MultiColumnSortKey;
import com.allevan.android.goevent.goframework.sort.SortKey;
import com.allevan.android.goevent.goframework.widget.GOListItemView;
import com.allevan.android.goevent.goframework.widget.GOObjectListItemView;
import com.allevan.android.goevent.goframework.widget.ListItemSize;
import com.allevan.android.goevent.goframework.widget.OnFavoriteToggledListener;
import com.allevan.android.goevent.goframework.widget.adapter.GOCursorAdapter;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;

final class VenueShowsAdapter extends GOCursorAdapter
	implements OnFavoriteToggledListener
{

    /**
     * Owning fragment, used only to reach its activity when a favorite is toggled.
     */
    private VenueScheduleFragment fragment;
	
	public VenueShowsAdapter(VenueScheduleFragment fragment, final Context context, final Cursor cursor, final String idColumnName, final CursorSource source)
	{
		super(context, cursor, idColumnName, ListItemSize.Large, source);
        this.fragment = fragment;
	}

	@Override
	protected final String getIdColumn()
	{
		// Rows are keyed by the show's ObjectId; the idColumnName given to the constructor goes to
		// the superclass separately.
		return "ObjectId";
	}
	
	@Override
	public final SortKey createSortOrder()
	{
		return new MultiColumnSortKey(
				new String[] {"ShowDateStart", "ShowTimeStart", "ShowDateStart", "ShowTimeEnd", "ShowDateStart"});
	}
	
	@Override
	protected final GOListItemView newItemView(final Context context)
	{
		return new GOObjectListItemView(context, this);
	}
	
	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent)
	{
		// Fields are read from getCurrentCursor after the superclass builds the view, and the cast
		// relies on newItemView creating GOObjectListItemView.
		convertView = super.getView(position, convertView, parent);
		
		final GOObjectListItemView itemView = (GOObjectListItemView) convertView;
		
		final int showId = AppHelper.getInt(getCurrentCursor(), "ObjectId");
		final int showType = AppHelper.getInt(getCurrentCursor(), "ObjectType");
		itemView.setObject(AppHelper.getString(getCurrentCursor(), "Title"), showId, showType);
		itemView.setPhoto(showType, showId, AppHelper.getString(getCurrentCursor(), "PhotoSuffix"));
		
		return convertView;
	}

	@Override
	public final int getDisplayMode()
    { return 1; }
	
	@Override
	public final int getLayoutType()
	{
		return 2; 
	}

    @Override
    public final void onFavoriteToggled() {
        // Only the main mobile activity is notified; under any other host the toggle is not
        // forwarded.
        if (fragment.getActivity() != null && fragment.getActivity() instanceof GOMainMobileActivity) {
            ((GOMainMobileActivity) fragment.getActivity()).onFavoriteToggledOn();
        }
    }
	
	@Override
	public final SectionHeaders<?> createSectionHeaders(final Cursor cursor)
	{
		// Headers break on ShowDateStart and are formatted in the EEEdMMMM style.
		return new DateSectionHeaders(
				cursor, "ShowDateStart", DateFormatStyle.EEEdMMMM);
	}
	
	@Override
	public final SortKey getGroupField()
	{
		// The fragment's query is limited to one venue, so every row has the same VenueTitle and
		// falls in one group.
		return new ColumnSortKey("VenueTitle");
	}
}
