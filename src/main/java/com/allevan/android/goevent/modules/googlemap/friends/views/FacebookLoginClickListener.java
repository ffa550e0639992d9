package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.view.View;

import com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsSharingManager;

/**
 * Starts Facebook login through FriendsSharingManager, using the host fragment's activity.
 */
final class FacebookLoginClickListener implements View.OnClickListener {
    private FacebookLoginView view;

    FacebookLoginClickListener(final FacebookLoginView logonView) {
        this.view = logonView;
    }

    @Override
    public void onClick(final View view) {
        // this.view is the login view. The clicked-view parameter only shadows the field name.
        FriendsSharingManager.getInstance(this.view.getContext()).requestFacebookLogin(
                this.view.host.getActivity());
    }
}
