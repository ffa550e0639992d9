/*
 * Fills a detail screen for an object whose table has the Events columns. getObjectQuery gives the
 * row query with the id left as %1$d, and buildItems turns the row's Tags and Subtitle into the
 * top items. getSections lists 1, 2 and 3, and getItems builds each of them: the description, the
 * shows and the share button. Each list it builds ends with endSection, even when it is empty. The
 * shows come from a second query on ShowsExtended joined to Venues, keyed by the type and object
 * id held by the base class.
 */
package com.allevan.android.goevent.modules.base.schedule.events;

import android.database.Cursor;
import android.support.v4.content.AppHelper;
import android.text.TextUtils;
import android.view.View;

import com.allevan.android.goevent.app.ObjectTypeConfig;
import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.DateRangeFormatter;
import com.allevan.android.goevent.goframework.GOObjectHelper;
import com.allevan.android.goevent.goframework.config.TagInfo;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.goframework.filter.TagResolver;
import com.allevan.android.goevent.goframework.widget.detail.item.ButtonItem;
import com.allevan.android.goevent.goframework.widget.detail.item.DescriptionItem;
import com.allevan.android.goevent.goframework.widget.detail.item.HeaderItem;
import com.allevan.android.goevent.goframework.widget.detail.item.SubtitleItem;
import com.allevan.android.goevent.goframework.widget.detail.item.TagItem;
import com.allevan.android.goevent.modules.base.schedule.BaseDetailFragment;

import greendroid.widget.item.Item;

import java.util.ArrayList;
import java.util.Date;

/**
 * Builds the detail items of an event: its tags and subtitle, its description, its shows (when
 * and where; a tap opens the venue) and a share button.
 */
public class EventDetailItems extends BaseDetailFragment {
	/**
	 * Section ids handled by getItems; any other id makes it return null.
	 */
	private static final int[] SECTIONS = {1, 2, 3};

	/**
	 * Table the object query reads; fixed at construction.
	 */
	private final String table;

	public EventDetailItems() {
		// Plain events: type 0 and the Events table.
		this(0, "Events");
	}

	/** For objects of another type whose table has the columns of Events. */
	protected EventDetailItems(int type, String table) {
		super(type);
		this.table = table;
	}

	@Override
	protected final String getObjectQuery() {
		// The table name is joined into the SQL as is, not bound, so only the constructor's value
		// reaches it; %1$d is filled in by the caller with the object id. The aliases are the keys
		// later read through getValue, such as Description, Tags and Subtitle.
		return "SELECT _id AS Id, title AS Title, subtitle AS Subtitle, photo_suffix AS PhotoSuffix, "
				+ "description AS Description, tags AS Tags "
				+ "FROM " + table + " WHERE _id = %1$d";
	}

	@Override
	protected final int[] getSections() {
		return SECTIONS;
	}

	@Override
	protected final ArrayList getItems(int section) {
		ArrayList<Item> items = new ArrayList<Item>();
		switch (section) {
			case 1:
				String description = getValue("Description");
				// &amp; is turned back into & before display; a null or empty description adds no
				// item, but the section still gets endSection.
				if (!TextUtils.isEmpty(description)) items.add(new DescriptionItem(description.replaceAll("&amp;", "&")));
				break;
			case 2:
				addShows(items);
				break;
			case 3:
				// The label is looked up in the translations by key; shareClickListener comes from
				// the base class.
				items.add(new ButtonItem(Translations.getInstance(getActivity()).get(114),
						"detail_button_share_android", shareClickListener));
				break;
			default:
				// Unknown sections yield null rather than an empty list, and skip endSection.
				return null;
		}
		endSection(items);
		return items;
	}

	@Override
	protected final ArrayList<Item> buildItems() {
		ArrayList<Item> items = new ArrayList<Item>();
		// type selects how the raw Tags value is resolved; one TagItem is added per resolved tag,
		// in the resolver's order.
		for (TagInfo tag : new TagResolver(type).resolve(getActivity(), getValue("Tags"))) {
			items.add(new TagItem(tag.name, tag.value));
		}
		if (!TextUtils.isEmpty(getValue("Subtitle"))) items.add(new SubtitleItem(getValue("Subtitle")));
		endSection(items);
		return items;
	}

	/** One button per show of the object, with its date range and venue, opening the venue. */
	private void addShows(ArrayList<Item> items) {
		// The join keeps only shows whose venue_id matches a Venue row. Type and object id are
		// bound as strings, and shows are sorted by ref_date, then date_start, then time_start.
		Cursor cursor = DatabaseHelper.getInstance(getActivity()).getDatabase().rawQuery(
				"SELECT ShowsExtended.ref_date AS ShowDateStart, ShowsExtended.time_start AS ShowTimeStart, "
						+ "ShowsExtended.time_end AS ShowTimeEnd, Venues._id AS VenueId, Venues.title AS VenueTitle "
						+ "FROM ShowsExtended, Venues WHERE ShowsExtended.object_type = ? AND ShowsExtended.object_id = ? "
						+ "AND ShowsExtended.venue_id = Venues._id "
						+ "ORDER BY ShowsExtended.ref_date, ShowsExtended.date_start, ShowsExtended.time_start",
				new String[] {Integer.toString(type), Integer.toString(getObjectId())});
		while (cursor.moveToNext()) {
			Date dateStart = AppHelper.getDate(cursor, "ShowDateStart");
			// Shows without a readable ref_date are skipped.
			if (dateStart == null) continue;
			// Both ends of the range use the show's ref_date and only the times differ, so each
			// button shows a range within one day, e.g. 20:00 to 22:00 on that date.
			String when = DateRangeFormatter.format(getActivity().getApplicationContext(), dateStart,
					AppHelper.getTime(cursor, "ShowTimeStart"), dateStart, AppHelper.getTime(cursor, "ShowTimeEnd"));
			// Copied to a final local so the listener keeps the id after the cursor moves on and
			// is closed.
			final int venueId = AppHelper.getInt(cursor, "VenueId");
			items.add(new ButtonItem(when + ", " + AppHelper.getString(cursor, "VenueTitle"), null, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the detail fragment configured for object type 4 with that venue's
					// data, through a deep link intent.
					view.getContext().startActivity(DeepLinkRouter.getFragmentIntentWithArgs(view.getContext(),
							ObjectTypeConfig.getDetailFragmentClass(4), GOObjectHelper.getObjectData(4, venueId)));
				}
			}));
		}
		cursor.close();
		// The header goes in at index 0 only when at least one show was added, so an object
		// without shows gets an empty section.
		if (items.size() > 0) items.add(0, new HeaderItem(Translations.getInstance(getActivity()).get(51532)));
	}
}
