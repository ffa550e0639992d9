/*
 * Builds an object's detail screen as a list of items that render themselves. The object's row is
 * read once into a map from column to text. The title, the photos, buildItems and each section's
 * items are then appended in that order. The protected helpers all read from the same map.
 */
package com.allevan.android.goevent.modules.base.schedule;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.AppHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.db.QueryUtils;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.goframework.widget.detail.item.ButtonItem;
import com.allevan.android.goevent.goframework.widget.detail.item.DescriptionItem;
import com.allevan.android.goevent.goframework.widget.detail.item.HeaderItem;
import com.allevan.android.goevent.goframework.widget.detail.item.PhotoItem;
import com.allevan.android.goevent.goframework.widget.detail.item.SeparatorItem;

import greendroid.widget.item.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The detail screen of an object: loads its row with the subclass's query, then lists its title
 * and photos (Title, PhotoSuffix, PhotoSuffix2), buildItems() and the items of each section of
 * getSections().
 */
public abstract class BaseDetailFragment extends BaseFragment {

	/** The object type (0 event, 2 artist, 4 venue ...). */
	protected final int type;

	/** The loaded row: column alias to text. */
	private final HashMap<String, String> values = new HashMap<String, String>();

	/** Extras are shown once per screen, in the first section that asks for them. */
	private boolean extrasAdded;

	/** Shares the object's title and subtitle as text. */
	protected final View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			// The text is the title alone when the subtitle is empty, otherwise title, dash,
			// subtitle; the chooser is titled with the title.
			final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
			final String subtitle = getValue("Subtitle");
			send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(subtitle)
					? getValue("Title") : getValue("Title") + " - " + subtitle);
			view.getContext().startActivity(Intent.createChooser(send, getValue("Title")));
		}
	};

	protected BaseDetailFragment(final int type) {
		this.type = type;
	}

	/** The query of the object's row; %1$d is the object id. */
	protected abstract String getObjectQuery();

	/** The section types, in the order shown. */
	protected abstract int[] getSections();

	/** The items of one section, or null for none. */
	protected abstract ArrayList getItems(int section);

	/** The items above the sections. */
	protected abstract ArrayList<Item> buildItems();

	@Override
	@SuppressWarnings("unchecked")
	public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
		final ListView list = new ListView(getActivity());
		final ArrayList<Item> items = new ArrayList<Item>();
		// When no row is found the list stays empty, and no subclass item builder is called.
		if (loadValues()) {
			if (!TextUtils.isEmpty(getValue("Title"))) items.add(new HeaderItem(getValue("Title")));
			// Each non-empty photo suffix adds one photo, PhotoSuffix first.
			for (final String column : new String[] {"PhotoSuffix", "PhotoSuffix2"}) {
				if (!TextUtils.isEmpty(getValue(column))) items.add(new PhotoItem(type, getObjectId(), getValue(column)));
			}
			items.addAll(buildItems());
			for (final int section : getSections()) {
				final ArrayList sectionItems = getItems(section);
				if (sectionItems != null) items.addAll(sectionItems);
			}
		}
		list.setAdapter(new ItemAdapter(items));
		return list;
	}

	/** Reads the object's row; false when there is none. */
	private boolean loadValues() {
		// Clearing first keeps values from an earlier load from surviving a missing row or a query
		// with fewer columns.
		values.clear();
		// Locale.US keeps the id in ASCII digits, so a query ending in Id = %1$d with id 42
		// becomes Id = 42.
		final Cursor cursor = QueryUtils.rawQuery(DatabaseHelper.getInstance(getActivity()).getDatabase(),
				String.format(Locale.US, getObjectQuery(), getObjectId()));
		if (cursor == null) return false;
		final boolean found = cursor.moveToFirst();
		if (found) {
			// Only the first row is read, and a repeated column name keeps the last value.
			for (int i = 0; i < cursor.getColumnCount(); i++) values.put(cursor.getColumnName(i), cursor.getString(i));
		}
		cursor.close();
		return found;
	}

	/** A column of the object's row; null when absent or NULL. */
	protected final String getValue(final String column) {
		return values.get(column);
	}

	/** The id of the shown object (the GOEVENT_ID argument). */
	protected final int getObjectId() {
		// Missing arguments and a missing key both give 0.
		return getArguments() == null ? 0 : getArguments().getInt("com.allevan.android.goevent.extra.GOEVENT_ID");
	}

	/** Closes a section: a separator after it, when it holds anything. */
	protected final void endSection(final ArrayList<Item> items) {
		// Checks the whole list passed in, not only the last section, so an empty list gets no
		// separator.
		if (items.size() > 0) items.add(new SeparatorItem());
	}

	/** One line with the photo credits (PhotoCredit, PhotoCredit2), when there are any. */
	protected final void addPhotoCredits(final ArrayList<Item> items) {
		final ArrayList<String> credits = new ArrayList<String>();
		for (final String column : new String[] {"PhotoCredit", "PhotoCredit2"}) {
			if (!TextUtils.isEmpty(getValue(column))) credits.add(getValue(column));
		}
		// Credits share one line, joined by a comma and a space, so credits A and B give one
		// description ending in A, B.
		if (credits.size() > 0) items.add(new DescriptionItem("\u00a9 " + TextUtils.join(", ", credits)));
	}

	/** A button opening each link (Link1 to Link6). */
	protected final void addLinks(final ArrayList<Item> items) {
		for (int i = 1; i <= 6; i++) {
			final String link = getValue("Link" + i);
			if (TextUtils.isEmpty(link)) continue;
			// The button shows the link itself. link is a new final variable on each pass of the
			// loop, so each listener opens its own URL.
			items.add(new ButtonItem(link, "detail_button_link", new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					view.getContext().startActivity(AppHelper.getUrlIntent(view.getContext(), link));
				}
			}));
		}
	}

	/**
	 * The extra texts (Generic1 to Generic6), once per screen; separated from the items above
	 * when asked.
	 */
	protected final void addExtras(final ArrayList<Item> items, final boolean separated) {
		// The flag is set before the loop, so a call that finds no extras still blocks later
		// calls.
		if (extrasAdded) return;
		extrasAdded = true;
		boolean first = true;
		for (int i = 1; i <= 6; i++) {
			final String extra = getValue("Generic" + i);
			if (TextUtils.isEmpty(extra)) continue;
			// A separator goes only before the first non-empty extra, and only when items already
			// holds something. With Generic1 empty and Generic2 set, it lands just before
			// Generic2.
			if (first && separated && items.size() > 0) items.add(new SeparatorItem());
			first = false;
			items.add(new DescriptionItem(extra));
		}
	}

	/** Lists the items, each making its own view; the views handle their own clicks. */
	private static final class ItemAdapter extends BaseAdapter {

		private final ArrayList<Item> items;

		ItemAdapter(final ArrayList<Item> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(final int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public boolean isEnabled(final int position) {
			// The list makes no row selectable, but clicks still reach listeners set on the item
			// views.
			return false;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			// convertView is ignored and a new view is built on every call, since the items make
			// different kinds of views and the adapter declares no view types.
			return items.get(position).newView(parent.getContext(), parent);
		}
	}
}
