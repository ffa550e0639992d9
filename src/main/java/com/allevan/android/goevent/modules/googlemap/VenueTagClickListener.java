/*
 * Opens the screen for the map pin currently shown in the owner fragment's footer, which is stored
 * as the footer view's tag. The pin's type decides the target: a detail screen for fixed object
 * type 4, or the venue's schedule. Any other type, or no pin, does nothing.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.app.ObjectTypeConfig;
import com.allevan.android.goevent.goframework.types.TagType;
import com.allevan.android.goevent.modules.base.schedule.venue.VenueScheduleFragment;

final class VenueTagClickListener implements View.OnClickListener {

    private GoEventMapFragment owner;

    VenueTagClickListener(final GoEventMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        if (this.owner.footerView.getTag() != null) {
            final MapPin current = (MapPin) this.owner.footerView.getTag();
            Bundle args = new Bundle();
            if (current.getType() == TagType.DETAIL.getValue()) {
                args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", current.getVenueId());
                // The same 4 is passed as the type extra and used to look up the detail fragment
                // class, so both must change together.
                args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", 4);
                args.putBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", true);
                Intent intent = DeepLinkRouter.getFragmentIntentWithArgs(this.owner.getActivity()
                        .getApplicationContext(), ObjectTypeConfig.getDetailFragmentClass(4), args);
                this.owner.startActivity(intent);
            } else if (current.getType() == TagType.SCHEDULE.getValue()) {
                // The schedule screen takes the venue id under VENUE_ID rather than GOEVENT_ID.
                // Both branches ask the target to hide its locate-on-map action.
                args.putInt("com.allevan.android.goevent.extra.VENUE_ID", current.getVenueId());
                args.putBoolean("com.allevan.android.goevent.extra.HAS_DATA", true);
                args.putBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", true);
                Intent intent = DeepLinkRouter.getFragmentIntentWithArgs(this.owner.getActivity()
                        .getApplicationContext(), VenueScheduleFragment.class, args);
                this.owner.startActivity(intent);
            }
        }
    }

}
