/*
 * Shows one full-screen ImageView with the themed "home_background" drawable and is tracked as
 * "/home".
 */
package com.allevan.android.goevent.goframework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allevan.android.goevent.goframework.config.DrawableResources;

/**
 * The home screen: the event's themed home image.
 */
public class HomeFragment extends BaseFragment {

	@Override
	protected String getAnalyticsName() {
		return "/home";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		// CENTER_CROP fills the screen and crops the edges instead of leaving bars.
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// With no drawable of that name the image stays empty.
		image.setImageDrawable(DrawableResources.getInstance(getActivity()).getDrawable("home_background"));
		return image;
	}
}
