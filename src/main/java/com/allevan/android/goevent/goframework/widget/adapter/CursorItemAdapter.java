/*
 * Lets rows be hidden without requerying. Removed cursor positions are kept aside, and every list
 * position is mapped past them before the cursor is moved. Subclasses supply only the cell view,
 * which getView sizes and binds.
 */
package com.allevan.android.goevent.goframework.widget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AppHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.ItemHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the rows of a cursor (Title, Subtitle, ObjectType, PhotoSuffix and the id column) in
 * cells that subclasses create. Removed rows are hidden until the cursor changes.
 */
public abstract class CursorItemAdapter extends BaseAdapter {
	private final Context context;
	private final String idColumnName;
	private final CellSize cellSize;
	private Cursor cursor;
	/** Cursor positions of removed rows, ascending. */
	private final List<Integer> removed = new ArrayList<Integer>();

	public CursorItemAdapter(Context context, Cursor cursor, String idColumnName, CellSize cellSize) {
		this.context = context;
		this.cursor = cursor;
		this.idColumnName = idColumnName;
		this.cellSize = cellSize;
	}

	/** A new cell view. */
	protected abstract ItemHolder createView(Context context);

	/** The column holding the object id. */
	protected String getIdColumnName() {
		return idColumnName;
	}

	public Cursor getCursor() {
		return cursor;
	}

	/** Shows another cursor, closing the previous one. */
	public void changeCursor(Cursor newCursor) {
		// Setting the same cursor again returns early, because the close below would otherwise
		// shut the cursor that is now shown.
		if (newCursor == cursor) return;
		Cursor old = cursor;
		cursor = newCursor;
		// Removed positions refer to the old cursor's rows, so they are cleared.
		removed.clear();
		notifyDataSetChanged();
		// The old cursor is closed only after the list has been told of the change.
		if (old != null && !old.isClosed()) old.close();
	}

	/** Hides the row at the list position. */
	public void removeItem(int position) {
		removed.add(cursorPosition(position));
		// cursorPosition needs this list in ascending order.
		Collections.sort(removed);
	}

	/**
	 * Maps a list position to a cursor row by stepping past each removed row at or before it, in
	 * ascending order. With rows 1 and 3 removed, list position 2 passes 1 and becomes 3, then
	 * passes 3 and becomes 4, giving cursor row 4.
	 */
	private int cursorPosition(int position) {
		for (int r : removed) {
			if (r <= position) position++;
		}
		return position;
	}

	@Override
	public int getCount() {
		// A null or closed cursor counts as empty.
		return cursor == null || cursor.isClosed() ? 0 : cursor.getCount() - removed.size();
	}

	/** The cursor, moved to the row at the list position. */
	@Override
	public Object getItem(int position) {
		if (cursor == null) return null;
		cursor.moveToPosition(cursorPosition(position));
		return cursor;
	}

	@Override
	public long getItemId(int position) {
		// Returns -1 when there is no cursor or the mapped row does not exist.
		if (cursor == null || !cursor.moveToPosition(cursorPosition(position))) return -1;
		return AppHelper.getInt(cursor, getIdColumnName());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : (View) createView(context);
		// cellSize.height is scaled by density and rounded, so a height of 48 at density 2 gives a
		// minimum of 96 pixels.
		view.setMinimumHeight(Math.round(cellSize.height * context.getResources().getDisplayMetrics().density));
		cursor.moveToPosition(cursorPosition(position));
		((ItemHolder) view).bind(AppHelper.getString(cursor, "Title"), AppHelper.getString(cursor, "Subtitle"),
				AppHelper.getInt(cursor, "ObjectType"), AppHelper.getInt(cursor, getIdColumnName()),
				AppHelper.getString(cursor, "PhotoSuffix"));
		return view;
	}
}
