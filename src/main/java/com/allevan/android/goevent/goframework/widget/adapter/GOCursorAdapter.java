/*
 * setCursor stably sorts the cursor's row indices by group key into order. Groups then come
 * together and each group keeps the cursor's order. Every call by position maps through order
 * before moving the one shared cursor, and headers holds a header per list position. Subclasses
 * choose the grouping, headers, display mode and layout type by overriding the hooks.
 */
package com.allevan.android.goevent.goframework.widget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevan.android.goevent.goframework.filter.CursorSource;
import com.allevan.android.goevent.goframework.section.SectionHeaders;
import com.allevan.android.goevent.goframework.sort.SortKey;
import com.allevan.android.goevent.goframework.widget.GOListItemView;
import com.allevan.android.goevent.goframework.widget.ListItemSize;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A list of cursor rows, grouped by the group field and in the cursor's order within a group, each
 * row showing its section's header where a section starts. getItem(position) moves the cursor to the row.
 */
public abstract class GOCursorAdapter extends BaseAdapter {

	protected final Context context;

	private final String idColumnName;

	private final ListItemSize size;

	protected final CursorSource source;

	private Cursor cursor;

	/** The cursor row of each list position. */
	private int[] order = new int[0];

	/**
	 * Parallel to order, one entry per list position; a null entry shows no header.
	 */
	private String[] headers = new String[0];

	protected GOCursorAdapter(final Context context, final Cursor cursor, final String idColumnName,
			final ListItemSize size, final CursorSource source) {
		this.context = context;
		this.idColumnName = idColumnName;
		this.size = size;
		this.source = source;
		// setCursor runs from the constructor, so overrides of getGroupField and
		// createSectionHeaders run before a subclass's own fields are set and must not depend on
		// them.
		setCursor(cursor);
	}

	/** The column of the row ids. */
	protected String getIdColumn() {
		return idColumnName;
	}

	/** The order the cursor's rows come in; the list keeps the cursor's order within a group. */
	public SortKey createSortOrder() {
		return null;
	}

	/** What rows are grouped by, before the sort order; null for no groups. */
	public SortKey getGroupField() {
		return null;
	}

	/** The section headers of the rows; null for none. */
	public SectionHeaders<?> createSectionHeaders(final Cursor cursor) {
		return null;
	}

	/** 1 shows the section headers, 0 hides them. */
	public int getDisplayMode() {
		return 0;
	}

	/** 1 shows the title alone, 2 adds the row's subtitle and tag text. */
	public int getLayoutType() {
		return 1;
	}

	protected abstract GOListItemView newItemView(Context context);

	/** Shows another cursor (null for none), keeping the adapter. */
	public void setCursor(final Cursor cursor) {
		this.cursor = cursor;
		// A null or closed cursor gives zero rows, an empty order and no header lookup.
		final int count = cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
		final Integer[] rows = new Integer[count];
		final String[] keys = new String[count];
		final SortKey group = getGroupField();
		for (int i = 0; i < count; i++) {
			cursor.moveToPosition(i);
			rows[i] = Integer.valueOf(i);
			// With no group field every key is the empty string, so the sort leaves the cursor's
			// order as it is.
			keys[i] = group == null ? "" : group.getKey(cursor);
		}
		// A stable sort: rows with equal keys keep the cursor's order.
		Arrays.sort(rows, new Comparator<Integer>() {
			@Override
			public int compare(final Integer a, final Integer b) {
				// Keys b, a, b for rows 0, 1 and 2 sort into the order 1, 0, 2.
				return keys[a.intValue()].compareTo(keys[b.intValue()]);
			}
		});
		order = new int[count];
		for (int i = 0; i < count; i++) order[i] = rows[i].intValue();
		// Headers are built only when there are rows, and from the final order, so they line up
		// with list positions.
		final SectionHeaders<?> sections = count == 0 ? null : createSectionHeaders(cursor);
		headers = sections == null ? new String[count] : sections.getHeaders(order);
		// Listeners are told only once order and headers both match the new cursor.
		notifyDataSetChanged();
	}

	/** The cursor, at the row of the last position asked for. */
	public Cursor getCurrentCursor() {
		return cursor;
	}

	@Override
	public int getCount() {
		return order.length;
	}

	@Override
	public boolean isEnabled(final int position) {
		return position >= 0 && position < order.length;
	}

	@Override
	public Object getItem(final int position) {
		// This moves the one shared cursor, so a caller must read the row before any other
		// position is asked for.
		cursor.moveToPosition(order[position]);
		return cursor;
	}

	@Override
	public long getItemId(final int position) {
		if (!isEnabled(position)) return -1;
		final Cursor row = (Cursor) getItem(position);
		return row.getLong(row.getColumnIndexOrThrow(getIdColumn()));
	}

	/** The row's header (display mode 1), title and, with layout type 2, subtitle and tags. */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// A recycled view is reused only if it is a GOListItemView; anything else gets a fresh
		// view from newItemView.
		final GOListItemView view = convertView instanceof GOListItemView
				? (GOListItemView) convertView : newItemView(context);
		final Cursor row = (Cursor) getItem(position);
		// Each field is set on every call, null ones included, so a recycled view never keeps an
		// earlier row's header, subtitle or tags.
		view.setHeader(getDisplayMode() == 1 ? headers[position] : null);
		view.title.setTextSize(size == ListItemSize.Large ? 18 : 15);
		view.setTitle(text(row, "Title"));
		view.setSubtitle(getLayoutType() == 2 ? text(row, "Subtitle") : null);
		// Tag text needs both layout type 2 and a source that can convert the row.
		view.setTagText(getLayoutType() == 2 && source != null ? source.convert(context, row) : null);
		return view;
	}

	private static String text(final Cursor row, final String column) {
		// A missing column gives null instead of throwing.
		final int index = row.getColumnIndex(column);
		return index < 0 ? null : row.getString(index);
	}
}
