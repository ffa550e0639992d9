/*
 * Opens the system location settings from the friends popup, starting the activity through the
 * popup view's context.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class PopupLocationSettingsListener implements View.OnClickListener {

    private FriendsFinderPopupView owner;

    PopupLocationSettingsListener(final FriendsFinderPopupView popup) {
        this.owner = popup;
    }

    @Override
    public void onClick(final View view) {
        owner.getContext().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
