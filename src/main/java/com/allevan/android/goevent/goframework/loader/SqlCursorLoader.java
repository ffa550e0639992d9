/*
 * Runs a raw SQL query on a loader thread and hands the cursor to the loader's callbacks. It keeps
 * the latest cursor so that a restart can redeliver it without querying again. Every cursor it
 * produces is owned here: superseded, canceled and reset cursors are closed by this class.
 */
package com.allevan.android.goevent.goframework.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.goframework.database.DatabaseHelper;

/**
 * Loads the cursor of one SQL query on the app's database in the background.
 */
public class SqlCursorLoader extends AsyncTaskLoader<Cursor> {
	private final String sql;
	private final String[] selectionArgs;
	private Cursor cursor;

	public SqlCursorLoader(Context context, String sql) {
		this(context, sql, null);
	}

	public SqlCursorLoader(Context context, String sql, String[] selectionArgs) {
		super(context);
		this.sql = sql;
		this.selectionArgs = selectionArgs;
	}

	@Override
	public Cursor loadInBackground() {
		Cursor result = DatabaseHelper.getInstance(getContext()).getDatabase().rawQuery(sql, selectionArgs);
		// Fills the cursor window here, off the main thread.
		result.getCount();
		return result;
	}

	@Override
	public void deliverResult(Cursor data) {
		// A result that arrives after a reset has no receiver, so it is closed at once.
		if (isReset()) {
			if (data != null) data.close();
			return;
		}
		Cursor old = cursor;
		cursor = data;
		if (isStarted()) super.deliverResult(data);
		// The old cursor is closed only after the new one has been delivered, so the receiver
		// never holds a closed cursor. Redelivering the same cursor skips the close.
		if (old != null && old != data && !old.isClosed()) old.close();
	}

	@Override
	protected void onStartLoading() {
		if (cursor != null) deliverResult(cursor);
		// A content change or the lack of a cached cursor starts a fresh query; otherwise only the
		// cached cursor is delivered.
		if (takeContentChanged() || cursor == null) forceLoad();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor data) {
		if (data != null && !data.isClosed()) data.close();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		if (cursor != null && !cursor.isClosed()) cursor.close();
		cursor = null;
	}
}
