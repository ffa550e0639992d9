/*
 * Forwards any click on the view it is attached to to FriendsFinderPresenter.openSettings, keeping
 * no state of its own.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.view.View;

import com.allevan.android.goevent.modules.googlemap.friends.presenter.FriendsFinderPresenter;

final class PopupActionListener implements View.OnClickListener {
    private FriendsFinderPresenter presenter;

    PopupActionListener(final FriendsFinderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(final View view) {
        presenter.openSettings();
    }
}
