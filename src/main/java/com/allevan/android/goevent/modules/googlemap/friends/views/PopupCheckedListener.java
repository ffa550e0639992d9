/*
 * Reacts to the popup's sharing switch: the popup's listener hears the new value first, then the
 * presenter stores it and redraws its view.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.widget.CompoundButton;

import com.allevan.android.goevent.modules.googlemap.friends.presenter.FriendsFinderPresenter;

final class PopupCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private FriendsFinderPopupView owner;
    private FriendsFinderPresenter presenter;

    PopupCheckedListener(final FriendsFinderPopupView view, final FriendsFinderPresenter presenter) {
        this.owner = view;
        this.presenter = presenter;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The listener is optional; when it is null, only the presenter is updated.
        if (owner.listener != null) {
            owner.listener.onFriendsSharingChanged(isChecked);
        }
        this.presenter.setSharing(isChecked);
        this.presenter.updateView();
    }
}
