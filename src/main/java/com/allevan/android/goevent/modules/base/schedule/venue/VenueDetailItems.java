/*
 * Builds the detail screen of one venue through the BaseDetailFragment hooks. getObjectQuery
 * supplies a one-row SQL query with a %1$d placeholder for the venue id, and the other methods
 * read its columns by alias through getValue, so aliases here and names below must match.
 * buildItems makes the top items: photo credits, resolved tags and subtitle. getItems returns the
 * items for each section number. Section 4 turns the venue's map or coordinates into a locate
 * button, and section 5 runs a second query, in loadShows, listing the venue's shows.
 */
package com.allevan.android.goevent.modules.base.schedule.venue;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.AppHelper;
import android.text.TextUtils;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.app.ObjectTypeConfig;
import com.allevan.android.goevent.gcframework.db.QueryUtils;
import com.allevan.android.goevent.gcframework.util.DateRangeFormatter;
import com.allevan.android.goevent.goframework.GOObjectHelper;
import com.allevan.android.goevent.goframework.config.TagInfo;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.goframework.config.maps.MapManager;
import com.allevan.android.goevent.goframework.config.maps.model.MapInfo;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.goframework.filter.TagResolver;
import com.allevan.android.goevent.goframework.filter.tag.TagFilterSource;
import com.allevan.android.goevent.goframework.widget.detail.item.ButtonItem;
import com.allevan.android.goevent.goframework.widget.detail.item.DescriptionItem;
import com.allevan.android.goevent.goframework.widget.detail.item.HeaderItem;
import com.allevan.android.goevent.goframework.widget.detail.item.SeparatorItem;
import com.allevan.android.goevent.goframework.widget.detail.item.ShowItem;
import com.allevan.android.goevent.goframework.widget.detail.item.SubtitleItem;
import com.allevan.android.goevent.goframework.widget.detail.item.TagItem;
import com.allevan.android.goevent.modules.base.schedule.BaseDetailFragment;
import com.allevan.android.goevent.modules.googlemap.GoEventMapFragment;
import com.allevan.android.goevent.modules.googlemap.VenueInfo;

import greendroid.widget.item.Item;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the detail items of a venue.
 */
public class VenueDetailItems extends BaseDetailFragment
{

    //
    // Constructors
    //

    public VenueDetailItems()
    {
        // The same 4 is selected as TagType in getObjectQuery and passed to TagResolver in
        // buildItems.
        super(4);
    }


	
	
	
	//
	// Overrides
	//
	
	@Override
	protected final String getObjectQuery() {
		// Title and subtitle are selected twice, as Title/Subtitle and as
		// VenueTitle/VenueSubtitle; buildItems reads the first pair and section 4 reads the
		// second.
		return "SELECT Venues._id             AS Id, " +
				"Venues.title            AS Title, " +
				"Venues.subtitle        AS Subtitle, " +
				"Venues.photo_credit    AS PhotoCredit, " +
				"Venues.photo_credit2    AS PhotoCredit2, " +
				"Venues.photo_suffix   AS PhotoSuffix, " +
				"Venues.photo_suffix2  AS PhotoSuffix2, " +
				"Venues.gps_latitude    AS Latitude, " +
				"Venues.gps_longitude   AS Longitude, " +
				"Venues.title            AS VenueTitle, " +
				"Venues.subtitle        AS VenueSubtitle, " +
				"Venues.description        AS Description, " +
				"Venues.link1            AS Link1, " +
				"Venues.link2            AS Link2, " +
				"Venues.link3            AS Link3, " +
				"Venues.link4            AS Link4, " +
				"Venues.link5            AS Link5, " +
				"Venues.link6            AS Link6, " +
				"Venues.generic1       AS Generic1, " +
				"Venues.generic2       AS Generic2, " +
				"Venues.generic3       AS Generic3, " +
				"Venues.generic4       AS Generic4, " +
				"Venues.generic5       AS Generic5, " +
				"Venues.generic6       AS Generic6, " +
				"Venues.tags         AS Tags, " +
				"4                   AS TagType " +

				"FROM Venues " +
				"WHERE Venues._id = %1$d";
	}
	
	@Override
	protected final int[] getSections()
	{
		return ObjectTypeConfig.VENUE_DETAIL_SECTIONS;
	}
	
	/**
	 * Returns the items of one of the sections 1 to 5. Null means none: either an unknown
	 * section, or section 4 when locating on the map is hidden.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected final ArrayList getItems(final int section)
	{
		ArrayList<Item> items = null;
		switch (section)
		{
			case 1:
			{
				items = new ArrayList<Item>();
				final String description = getValue("Description");
				// isEmpty covers both null and "". Only the &amp; entity is unescaped, so "Food
				// &amp; Drinks" becomes "Food & Drinks".
				if (!TextUtils.isEmpty(description))
					items.add(new DescriptionItem(description.replaceAll("&amp;", "&")));
				// Each section closes its list with endSection, even when nothing was added before
				// it.
				endSection(items);
				break;
			}
			case 2:
				items = new ArrayList<Item>();
				// Links come first, then the extra items, within the same section.
				addLinks(items);
				addExtras(items, true);
				endSection(items);
				break;
			case 3:
				items = new ArrayList<Item>();
				// The label is translation 114, and clicks go to shareClickListener from the base
				// class.
				items.add(new ButtonItem(Translations.getInstance(getActivity()).get(114),
						"detail_button_share_android", shareClickListener));
				endSection(items);
				break;
			case 4:
			{
				// When the caller passed HIDE_LOCATE_ON_MAP, the section returns null rather than
				// an empty list.
				if (getArguments().getBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", false))
					break;
				items = new ArrayList<Item>();
				// Id is the venue's _id from the query, parsed back into an int for the map lookup
				// and VenueInfo.
				final int venueId = Integer.parseInt(getValue("Id"));
				final MapInfo mapInfo = MapManager.getInstance(getActivity().getApplicationContext()).getMapForVenue(venueId);
				final Bundle args = new Bundle();
				// With no map for the venue, coordinates are used, and only when both Latitude and
				// Longitude are non-empty; with a map, the venue is given by id alone plus the
				// map's id.
				if (mapInfo == null)
				{
					if (!TextUtils.isEmpty(getValue("Latitude")) && !TextUtils.isEmpty(getValue("Longitude")))
					{
						final double latitude = Double.parseDouble(getValue("Latitude"));
						final double longitude = Double.parseDouble(getValue("Longitude"));
						final String venueTitle = getValue("VenueTitle");
						final String venueSubtitle = getValue("VenueSubtitle");
						args.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS",
								new VenueInfo(latitude, longitude,
										venueId, venueTitle, venueSubtitle));
					}
				}
				else
				{
					args.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS",
							new VenueInfo(venueId));
					args.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", mapInfo.getMapId());
				}
				Intent intent = null;
				// args is still empty when there is no map and a coordinate is missing, so no
				// intent is built and no button is added.
				if (args.size() > 0)
					intent = DeepLinkRouter.getFragmentIntentWithArgs(getActivity().getApplicationContext(),
							GoEventMapFragment.class, args);
				// The button is added only when an intent exists; the list is otherwise left with
				// what endSection appends.
				if (intent != null)
					items.add(new ButtonItem(Translations.getInstance(getActivity()).get(51540),
							"detail_button_locate", new IntentClickListener(intent)));
				endSection(items);
				break;
			}
			// Section 5 builds its own list, header and section end in loadShows.
			case 5: items = loadShows(); break;
			default: break;
		}
		return items;
	}

	@Override
	protected final ArrayList<Item> buildItems()
	{
		final ArrayList<Item> items = new ArrayList<Item>();
		
		// Photo credits go first, and whether any were added decides where a separator is needed.
		addPhotoCredits(items);
		
		// Taken before tags are appended, so it counts only what addPhotoCredits added.
		final boolean hasPhotoCredits = items.size() > 0;
		// The resolver's tag type 4 matches the TagType column of the venue query; each resolved
		// tag becomes one TagItem.
		for (final TagInfo tag : new TagResolver(4).resolve(getActivity(), getValue("Tags")))
		{
			items.add(new TagItem(tag.name, tag.value));
		}
		
		final String subtitle = getValue("Subtitle");
		if (!TextUtils.isEmpty(subtitle))
		{
			// A separator goes in only when something precedes the subtitle: with no credits and
			// two tags, size 2 > 0 adds one; with one credit item and no tags, size 1 is not > 1,
			// so none.
			if ((hasPhotoCredits && items.size() > 1) || (!hasPhotoCredits && items.size() > 0))
				items.add(new SeparatorItem());
			
			items.add(new SubtitleItem(subtitle));
		}
		
		// The list is closed with endSection only when there were no photo credits.
		if (!hasPhotoCredits) endSection(items);
		return items;
	}

	
	
	
	/**
	 * Runs the same show query as VenueScheduleFragment for this venue's id, with the tag filter
	 * spliced in at ##TAG_FILTER##, and turns each row into a ShowItem under a header.
	 */
	private ArrayList<Item> loadShows()
	{
		final ArrayList<Item> items = new ArrayList<Item>();

		// The tag type 1 passed here matches the TagType column selected for shows below.
		final TagFilterSource converter = new TagFilterSource(getActivity(), null, null, null, 1, 51300, false);
		// Locale.US keeps %1$d written with ASCII digits whatever the device locale is.
		final String query =  QueryUtils.applyTagFilter(String.format (Locale.US, 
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
				getObjectId()), converter);
		
		// A null cursor is skipped, leaving the list without shows.
		final Cursor cursor = QueryUtils.rawQuery(DatabaseHelper.getInstance(getActivity()).getDatabase(), query);
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				final int showId = AppHelper.getInt(cursor, "ObjectId");
				final Date dateStart = AppHelper.getDate(cursor, "ShowDateStart");
				// Rows whose start date is missing or whose ObjectId reads as 0 are skipped.
				if (dateStart == null || showId == 0) continue;
				final Date timeStart = AppHelper.getTime(cursor, "ShowTimeStart");
				final Date timeEnd = AppHelper.getTime(cursor, "ShowTimeEnd");
				// dateStart is passed as both start and end day, so the subtitle is the start day
				// with the start and end times; ShowDateEnd is selected but not read here.
				final String when = DateRangeFormatter.format(getActivity().getApplicationContext(),
						dateStart, timeStart, dateStart, timeEnd);
				final int objectType = AppHelper.getInt(cursor, "ObjectType");
				
				final ShowItem item = new ShowItem();
				item.setObjectData(GOObjectHelper.getObjectData(objectType, showId));
				item.title = AppHelper.getString(cursor, "Title");
				item.setSubtitle(when);
				// refresh runs after title and subtitle are set; id, type, photo and tag text are
				// assigned after it.
				item.refresh();
				
				item.objectId = showId;
				item.objectType = objectType;
				item.photoSuffix = AppHelper.getString(cursor, "PhotoSuffix");
				// The converter reads the tags of the row the cursor is on now.
				item.tagText = converter.convert(getActivity(), cursor);
				
				items.add(item);
			}
			cursor.close();
		}
		
		// The header is inserted at index 0 only when at least one show was kept.
		if (items.size() > 0)
			items.add(0, new HeaderItem(Translations.getInstance(getActivity()).get(51532)));
		
		// Extras and the section end are appended even when no show was found.
		addExtras(items, true);
		endSection(items);
		
		return items;
	}
}
