/*
 * Keeps an object's display values in fields and pushes them into its one GOObjectListItemView;
 * refresh can run again after the fields change. A tap opens the detail fragment that
 * ObjectTypeConfig gives for the type, with objectData as its arguments.
 */
package com.allevan.android.goevent.goframework.widget.detail.item;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.app.ObjectTypeConfig;
import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.goframework.widget.GOObjectListItemView;

import greendroid.widget.item.Item;

/**
 * A show of the object: its photo, title, when it is and its tags; a tap opens its detail.
 */
public class ShowItem extends Item implements View.OnClickListener {

	public String title;

	public int objectId;

	public int objectType;

	public String photoSuffix;

	public String tagText;

	private String subtitle;

	private Bundle objectData;

	/**
	 * The view from the latest newView; refresh writes to this view only.
	 */
	private GOObjectListItemView view;

	public void setObjectData(final Bundle objectData) {
		this.objectData = objectData;
	}

	public void setSubtitle(final String subtitle) {
		this.subtitle = subtitle;
	}

	/** Shows the current values in the item's view, once it has one. */
	public void refresh() {
		// Before newView there is no view, so changes wait until the view is built.
		if (view == null) return;
		view.setObject(title, objectId, objectType);
		view.setPhoto(objectType, objectId, photoSuffix);
		view.setSubtitle(subtitle);
		view.setTagText(tagText);
	}

	@Override
	public View newView(final Context context, final ViewGroup parent) {
		view = new GOObjectListItemView(context, null);
		view.setOnClickListener(this);
		// The new view is filled at once from the current fields.
		refresh();
		return view;
	}

	@Override
	public void onClick(final View clicked) {
		final Class<? extends Fragment> detail = ObjectTypeConfig.getDetailFragmentClass(objectType);
		// Nothing opens when the type has no detail fragment or no object data was set.
		if (detail != null && objectData != null) {
			clicked.getContext().startActivity(
					DeepLinkRouter.getFragmentIntentWithArgs(clicked.getContext(), detail, objectData));
		}
	}
}
