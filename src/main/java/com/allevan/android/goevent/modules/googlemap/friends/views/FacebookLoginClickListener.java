/*
 * Starts a Facebook login through the shared FriendsSharingManager when the onboarding button is
 * tapped. It passes the activity of the fragment that hosts the owning view.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.view.View;

import com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsSharingManager;

final class FacebookLoginClickListener implements View.OnClickListener {
    private FacebookLoginView owner;

    FacebookLoginClickListener(final FacebookLoginView loginView) {
        this.owner = loginView;
    }

    @Override
    public void onClick(final View view) {
        FriendsSharingManager.getInstance(this.owner.getContext()).requestFacebookLogin(
                this.owner.host.getActivity());
    }
}
