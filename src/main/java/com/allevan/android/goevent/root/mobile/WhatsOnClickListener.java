/*
 * Opens the what's-on popup anchored at the clicked view's horizontal center: left 100 and width
 * 40 give x 120.
 */
package com.allevan.android.goevent.root.mobile;

import android.view.View;

import net.bime.R;

final class WhatsOnClickListener implements View.OnClickListener {
    private GOMainMobileActivity activity;

    WhatsOnClickListener(GOMainMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.popupController.showPopup(R.id.popup_whatson, v.getLeft() + v.getWidth() / 2);
    }
}
