/*
 * Opens the system location settings screen through the hosting fragment when the location page's
 * button is tapped; LocationActivationView re-checks the setting on resume.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class LocationSettingsClickListener implements View.OnClickListener {

    private LocationActivationView owner;
    
    LocationSettingsClickListener(final LocationActivationView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        owner.host.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
