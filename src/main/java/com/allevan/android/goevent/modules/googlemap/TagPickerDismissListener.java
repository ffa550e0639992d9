/*
 * Restores the tag picker button's normal look when its popup closes, whether by a tap outside, a
 * second tap on the button or a tag choice. It clears the selected state, sets a fresh themed
 * background and redraws the button.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.support.v4.content.AppHelper;
import android.widget.PopupWindow;

import com.allevan.android.goevent.goframework.config.ThemeManager;

final class TagPickerDismissListener implements PopupWindow.OnDismissListener {
    private GOMapTagPickerView tagPicker;

    TagPickerDismissListener(GOMapTagPickerView tagPicker) {
        this.tagPicker = tagPicker;
    }

    @Override
    public final void onDismiss() {
        this.tagPicker.setSelected(false);
        AppHelper.setBackground(tagPicker,
                ThemeManager.getInstance(tagPicker.getContext()).buildStateListDrawable("tagpickercontainer_background",
                        "tagpickercontainer_background_pressed", "tagpickercontainer_background_opened"));
        tagPicker.invalidate();

    }

}
