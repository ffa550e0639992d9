/*
 * Describes a full-width photo row. newView builds an ImageView of fixed height that crops to
 * fill, and DrawableResources loads the photo by object type, id and suffix.
 */
package com.allevan.android.goevent.goframework.widget.detail.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.allevan.android.goevent.goframework.config.DrawableResources;

import greendroid.widget.item.Item;

/**
 * A photo of an object, the width of the list.
 */
public class PhotoItem extends Item {

	public final int objectType;

	public final int objectId;

	public final String photoSuffix;

	public PhotoItem(final int objectType, final int objectId, final String photoSuffix) {
		this.objectType = objectType;
		this.objectId = objectId;
		this.photoSuffix = photoSuffix;
	}

	@Override
	public View newView(final Context context, final ViewGroup parent) {
		final ImageView view = new ImageView(context);
		// These are AbsListView layout params because the view sits directly in a list. 160 is
		// scaled by density and truncated, so density 1.5 gives 240 pixels.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (160 * context.getResources().getDisplayMetrics().density)));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		DrawableResources.getInstance(context).loadImage(view, objectType, objectId, photoSuffix);
		return view;
	}
}
