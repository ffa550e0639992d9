package com.allevan.android.goevent.goframework.config;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import com.allevan.android.goevent.goframework.request.ListRequest;
import com.allevan.android.goevent.modules.base.audio.AudioManager;

/**
 * A task for loading a list. Returns a list based on the supplied request.
 */
public final class ListLoadTask extends AsyncTask<Object, Object, List> {

	private final AudioManager audioManager;
	private final ListRequest request;
	private final ListCallback callback;

	@Override
	protected List doInBackground(Object[] params) {
		// Runs on a background thread.
		return audioManager.loadList(request);
	}

	@Override
	protected void onPostExecute(List items) {
		super.onPostExecute(items);
		// Runs on the UI thread, so the callback can touch views.
		callback.onListLoaded(items);
	}

	/**
	 * Instantiate the task.
	 */
	public ListLoadTask(Context context, ListRequest request, ListCallback callback) {
		this.audioManager = AudioManager.getInstance(context);
		this.request = request;
		this.callback = callback;
	}
}
