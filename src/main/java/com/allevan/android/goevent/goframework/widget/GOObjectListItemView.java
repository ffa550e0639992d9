/*
 * Adds a favorite check box to GOListItemView's row and ties it to the favorites store. setObject
 * shows the stored state. Toggling the box adds or removes the object and saves at once, and only
 * additions are reported to the listener.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.allevan.android.goevent.goframework.config.FavoritesEditor;
import com.allevan.android.goevent.goframework.config.FavoritesSource;

/**
 * A row of an object (event, show, artist, performance) with its favorite star.
 */
public class GOObjectListItemView extends GOListItemView implements CompoundButton.OnCheckedChangeListener {

	public final CheckBox star;

	private final OnFavoriteToggledListener listener;

	private String objectTitle;

	private int objectId;

	private int objectType;

	public GOObjectListItemView(final Context context, final OnFavoriteToggledListener listener) {
		super(context);
		this.listener = listener;
		star = new CheckBox(context);
		// Not focusable, so the row itself, not the box, takes focus in a list.
		star.setFocusable(false);
		row.addView(star);
	}

	/**
	 * Shows the object's title and sets its star from the favorites.
	 */
	public void setObject(final String title, final int id, final int type) {
		objectTitle = title;
		objectId = id;
		objectType = type;
		setTitle(title);
		// The listener is detached while the stored state is applied, so a reused row does not
		// record a favorite change for its new object.
		star.setOnCheckedChangeListener(null);
		star.setChecked(FavoritesSource.getInstance(getContext().getApplicationContext()).isFavorite(type, id));
		star.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean checked) {
		final FavoritesEditor editor = FavoritesSource.getInstance(getContext().getApplicationContext()).getEditor();
		if (checked) editor.addFavorite(objectTitle, objectType, objectId);
		else editor.removeFavorite(objectTitle, objectType, objectId);
		// Saved on every toggle, so the store never lags behind the box.
		editor.save();
		if (checked && listener != null) listener.onFavoriteToggled();
	}
}
