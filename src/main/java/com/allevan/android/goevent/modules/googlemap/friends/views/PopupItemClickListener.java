/*
 * Focuses the tapped friend through the popup's listener and then closes the popup.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.view.View;
import android.widget.AdapterView;

import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {

    private FriendsFinderPopupView owner;

    PopupItemClickListener(final FriendsFinderPopupView view) {
        this.owner = view;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (owner.listener != null) {
            // The adapter item at the tapped position must be a Friend; the popup is dismissed
            // even when no listener is set.
            owner.listener.focusFriend((Friend) parent.getAdapter().getItem(position));
        }
        owner.popupWindow.dismiss();
    }

}
