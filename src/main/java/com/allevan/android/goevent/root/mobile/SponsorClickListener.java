/*
 * Opens the sponsor link taken from Translations as a URL intent started from the left menu
 * fragment.
 */
package com.allevan.android.goevent.root.mobile;

import android.support.v4.content.AppHelper;
import android.view.View;

import com.allevan.android.goevent.goframework.config.Translations;

/**
 * Opens the sponsor's link (translation 100401).
 */
final class SponsorClickListener implements View.OnClickListener {
	private LeftMenuFragment fragment;

	SponsorClickListener(LeftMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// A detached fragment has no activity to read translations from or start with, so the tap
		// is ignored.
		if (fragment.getActivity() != null) {
			String link = Translations.getInstance(fragment.getActivity()).get(100401);
			fragment.startActivity(AppHelper.getUrlIntent(fragment.getActivity(), link));
		}
	}
}
