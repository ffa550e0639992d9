/*
 * Refreshes the friends popup list: it loads the friends into the adapter and decides whether the
 * empty-state text is shown and which message it carries.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.view.View;

import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;

import java.util.List;

final class PopupUpdateRunnable implements Runnable {
    private FriendsFinderPopupView owner;
    private List<Friend> friends;
    private Boolean sharingEnabled;

    PopupUpdateRunnable(final FriendsFinderPopupView owner, final List<Friend> friends, final Boolean sharingEnabled) {
        this.owner = owner;
        this.friends = friends;
        this.sharingEnabled = sharingEnabled;
    }

    @Override
    public void run() {
        // isEmpty ends true when the list is null, when the adapter holds no friends, or when
        // sharing is off. For example, two friends with sharing off fill the adapter but still
        // show the sharing-off message and hide the header.
        Boolean isEmpty = false;

        if (friends != null) {
            owner.friendsAdapter.setItems(friends);
            if (owner.friendsAdapter.isEmpty()) {
                if (sharingEnabled) {
                    owner.emptyView.setText(Translations.getInstance(owner.getContext()).getString(106527));
                } else {
                    owner.emptyView.setText(Translations.getInstance(owner.getContext()).getString(106529));
                }
                isEmpty = true;
            } else if (!sharingEnabled) {
                owner.emptyView.setText(Translations.getInstance(owner.getContext()).getString(106529));
                isEmpty = true;
            }
        } else {
            // A null list clears the adapter and shows its own message.
            owner.emptyView.setText(Translations.getInstance(owner.getContext()).getString(50702));
            owner.friendsAdapter.clear();
            isEmpty = true;
        }
        owner.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // The header is shown exactly when the empty-state text is hidden.
        owner.updateListHeader(!isEmpty);
    }

}
