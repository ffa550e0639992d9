/*
 * Builds the map's list of pickable venue tags once, in the constructor, and then holds the picked
 * tag. The constructor gathers every tag id used by the given venues. It then walks the type-4
 * rows of Tags in position order and keeps the ids that pass the include and exclude lists,
 * looking each one up through TagLookup. setSelectedTag tells the ReloadListener about a change.
 * getSqlCondition and getFilterText describe the selection to the list, and getTag picks the tag
 * of each pin row.
 */
package com.allevan.android.goevent.goframework.filter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AppHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;

import com.allevan.android.goevent.gcframework.db.QueryUtils;
import com.allevan.android.goevent.goframework.config.BaseTag;
import com.allevan.android.goevent.goframework.config.TagLookup;
import com.allevan.android.goevent.goframework.config.VenueTag;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;

/**
 * The map's tag filter: the venue tags (type 4) of the map's venues in the Tags table's order, and
 * the venues having the selected tag. A new selection makes the ReloadListener reload the venues.
 */
public final class TagFilterAdapter extends TagFilter {

	private static final int VENUE_TAG_TYPE = 4;

	private final ReloadListener listener;

	private final ArrayList<BaseTag> tags = new ArrayList<BaseTag>();

	/**
	 * Null means the no-filter entry is chosen; setSelectedTag compares it by reference.
	 */
	private BaseTag selectedTag;

	public TagFilterAdapter(Context context, ReloadListener listener, String venueIdFilter, Boolean isAdvanced) {
		this(context, listener, null, null, venueIdFilter, isAdvanced);
	}

	/**
	 * Only the advanced map picks tags, so only it lists them: the tags of the venues whose ids
	 * venueIdFilter lists, kept to filterTagIds when given, less excludedTagIds.
	 */
	public TagFilterAdapter(Context context, ReloadListener listener, int[] filterTagIds, int[] excludedTagIds,
			String venueIdFilter, Boolean isAdvanced) {
		super(context);
		this.listener = listener;

		// isAdvanced is unboxed here, so it must not be null. For a non-advanced map the tag list
		// stays empty, and the picker has nothing to offer.
		if (!isAdvanced) {
			return;
		}

		// A set, so an id shared by several venues counts once.
		HashSet<Integer> ids = new HashSet<Integer>();
		Cursor c = QueryUtils.query(DatabaseHelper.getInstance(context).getDatabase(),
				"SELECT tags FROM Venues WHERE _id IN (" + venueIdFilter + ")");
		// A null cursor leaves ids empty, so no tag passes the test below and the list stays
		// empty.
		if (c != null) {
			while (c.moveToNext()) {
				ids.addAll(parseIds(c.getString(0)));
			}
			c.close();
		}

		// Ordering by position, then _id, gives the picker a stable order; the order of ids within
		// the venues plays no part.
		c = DatabaseHelper.getInstance(context).getDatabase().rawQuery(
				"SELECT _id FROM Tags WHERE type = ? ORDER BY position, _id", new String[] { String.valueOf(VENUE_TAG_TYPE) });
		while (c.moveToNext()) {
			int id = c.getInt(0);
			// Example: with used ids {3, 7}, filterTagIds {7, 9} and excludedTagIds null, tag 3
			// fails the include list and tag 7 is added. A null filterTagIds admits every used id,
			// and a null excludedTagIds excludes none.
			if (ids.contains(id) && (filterTagIds == null || contains(filterTagIds, id)) && !contains(excludedTagIds, id)) {
				tags.add(TagLookup.getInstance(context).get(VENUE_TAG_TYPE, id));
			}
		}
		c.close();

		// The leading null is the no-filter entry. It is added only when there is at least one
		// real tag, so an empty list stays empty and signals that there is nothing to pick.
		if (tags.size() > 0) {
			tags.add(0, null);
		}
	}

	/**
	 * Splits a comma-separated id list such as "3, 7,x" into [3, 7]. Blanks and non-numbers are
	 * dropped silently, duplicates are kept, and null or empty input gives an empty list.
	 */
	private static ArrayList<Integer> parseIds(String list) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		if (!TextUtils.isEmpty(list)) {
			for (String id : list.split(",")) {
				try {
					ids.add(Integer.valueOf(id.trim()));
				} catch (NumberFormatException e) {
				}
			}
		}
		return ids;
	}

	/**
	 * Linear search; a null array holds nothing, which is why a null excludedTagIds excludes no
	 * tag.
	 */
	private static boolean contains(int[] ids, int id) {
		if (ids != null) {
			for (int i : ids) {
				if (i == id) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public ArrayList<BaseTag> getTags() {
		return tags;
	}

	@Override
	public BaseTag getSelectedTag() {
		return selectedTag;
	}

	@Override
	public void setSelectedTag(BaseTag tag) {
		// Reference comparison: picking the same object again does not reload, while going from a
		// tag to null does.
		if (tag != selectedTag) {
			selectedTag = tag;
			listener.reloadVenues();
		}
	}

	@Override
	public String getDefaultLabel(Context context) {
		return null;
	}

	/**
	 * The pin's tag of a venue row: the selected tag, else the first of its Tags that is a venue
	 * tag; null when it has none.
	 */
	public VenueTag getTag(Context context, Cursor cursor) {
		// A selected tag overrides each row's own tags, so every pin shows it. The cast relies on
		// TagLookup giving VenueTag objects for type 4, as the loop below also does.
		if (selectedTag != null) {
			return (VenueTag) selectedTag;
		}
		// Reads the row's Tags column. The first id that TagLookup knows as a venue tag wins, and
		// unknown ids are skipped.
		for (Integer id : parseIds(AppHelper.getString(cursor, "Tags"))) {
			BaseTag tag = TagLookup.getInstance(context).get(VENUE_TAG_TYPE, id);
			if (tag != null) {
				return (VenueTag) tag;
			}
		}
		return null;
	}

	/**
	 * " AND" the venue's tags holding the selected tag's id; "" when no tag is selected.
	 */
	@Override
	public String getSqlCondition() {
		if (selectedTag == null) {
			return "";
		}
		// A one-element list, so the OR joiner never comes into play. The false flag asks for
		// inclusion, where TagFilterSource passes true for its exclusions.
		return tagCondition("Venues.tags", new int[] { selectedTag.id }, false, " OR ");
	}

	@Override
	public String getFilterText() {
		// Null when nothing is selected, so GOFilterBarView leaves this part out.
		return selectedTag != null ? selectedTag.name : null;
	}
}
