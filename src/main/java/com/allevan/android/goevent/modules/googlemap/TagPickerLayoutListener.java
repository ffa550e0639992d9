/*
 * One-shot layout listener: on the first global layout it unregisters itself. It then sets the tag
 * picker's background to a state list built from the theme's normal, pressed and opened drawables.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.support.v4.content.AppHelper;
import android.view.ViewTreeObserver;

import com.allevan.android.goevent.goframework.config.ThemeManager;

/**
 * Gives the tag picker its closed look (the state background TagPickerDismissListener restores)
 * once it is first laid out, then stops listening.
 */
final class TagPickerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private GOMapTagPickerView tagPicker;

	TagPickerLayoutListener(GOMapTagPickerView tagPicker) {
		this.tagPicker = tagPicker;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void onGlobalLayout() {
		// Removed first so it runs only once, even though layouts keep happening; the deprecated
		// removal method explains the suppression.
		tagPicker.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		AppHelper.setBackground(tagPicker,
				ThemeManager.getInstance(tagPicker.getContext()).buildStateListDrawable("tagpickercontainer_background",
						"tagpickercontainer_background_pressed", "tagpickercontainer_background_opened"));
	}
}
