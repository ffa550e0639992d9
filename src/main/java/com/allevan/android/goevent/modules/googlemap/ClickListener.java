/*
 * Forwards clicks on whichever view it is attached to into GoEventMapFragment.handleClick, passing
 * the fragment it was built with.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.view.View;

final class ClickListener implements View.OnClickListener {
    private GoEventMapFragment fragment;

    ClickListener(GoEventMapFragment goEventMapFragment) {
        this.fragment = goEventMapFragment;
    }

    @Override
    public final void onClick(View view) {
        GoEventMapFragment.handleClick(this.fragment);
    }
}
