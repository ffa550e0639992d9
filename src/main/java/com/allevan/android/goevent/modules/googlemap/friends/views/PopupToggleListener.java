/*
 * Flips location sharing in the presenter, then reports the new mode to the popup's listener,
 * relabels the list header and closes the popup.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.view.View;

import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.modules.googlemap.friends.presenter.FriendsFinderPresenter;

final class PopupToggleListener implements View.OnClickListener {
    private FriendsFinderPopupView owner;
    private FriendsFinderPresenter presenter;

    PopupToggleListener(final FriendsFinderPopupView view, final FriendsFinderPresenter presenter) {
        this.owner = view;
        this.presenter = presenter;
    }

    @Override
    public void onClick(final View view) {
        presenter.toggleShareLocation();

        if (owner.listener != null) {
            // The presenter is read after the toggle, so the listener gets the inverse of the new
            // value: turning sharing on passes false.
            owner.listener.setFriendsMode(!this.presenter.getShareLocation());
        }

        // Header text follows the new value, with one translation id for sharing on and another
        // for off.
        if (presenter.getShareLocation()) {
            owner.listHeader.setText(Translations.getInstance(owner.getContext()).getString(106524));
        } else {
            owner.listHeader.setText(Translations.getInstance(owner.getContext()).getString(106537));
        }
        owner.popupWindow.dismiss();
    }
}
