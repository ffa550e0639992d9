/*
 * Handles action bar clicks: the radio button opens the audio player popup, the right menu button
 * opens the secondary sliding menu, and any other id does nothing.
 */
package com.allevan.android.goevent.root.mobile;

import android.view.View;

import net.bime.R;

final class ActionBarClickListener implements View.OnClickListener {
    private GOMainMobileActivity activity;

    ActionBarClickListener(GOMainMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_app_radio:
                // Anchor x is the parent's left plus half this view's width, e.g. 200 + 48 / 2 =
                // 224.
                activity.popupController.showPopup(R.id.popup_audio_player, ((View)v.getParent()).getLeft() + v.getWidth() / 2);
                break;

            case R.id.action_bar_right_menu:
                activity.getSlidingMenu().showSecondaryMenu();
                break;
        }
    }
}
