/*
 * A runnable that rebuilds the fragment's friend bounds from every located friend in the list,
 * updates the existing marker or creates a new one for each, then removes markers whose friend is
 * no longer listed with a location. It reads and writes the fragment's fields directly
 * (friendsBounds, friendMarkers, selectedFriendMarker, footer, friendsEnabled), and it changes map
 * markers and views.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.view.View;

import com.google.android.gms.maps.model.LatLngBounds;
import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsSharingManager;
import com.allevan.android.goevent.modules.googlemap.friends.views.FriendMarker;

import java.util.Iterator;
import java.util.List;

/**
 * Brings the friend markers into line with a new friend list, matching friends by id.
 */
final class FriendsMarkerUpdater implements Runnable {
    private GoEventMapFragment fragment;
    private List<Friend> friends;

    FriendsMarkerUpdater(GoEventMapFragment goEventMapFragment, List<Friend> friends) {
        this.fragment = goEventMapFragment;
        this.friends = friends;
    }

    @Override
    public final void run() {
        // A fresh builder on each run makes the bounds cover only this list; friends without a
        // location add nothing.
        this.fragment.friendsBounds = new LatLngBounds.Builder();
        for (Friend friend : this.friends) {
            if (friend.getLocation() != null) {
                this.fragment.friendsBounds.include(friend.getLocation());
                boolean found = false;
                // Linear search by friend id. A friend listed twice updates the same marker twice
                // rather than getting a second one.
                for (FriendMarker marker : this.fragment.friendMarkers.values()) {
                    if (marker.getFriend().getId().equals(friend.getId())) {
                        marker.updateFriend(friend);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    FriendMarker newMarker = FriendMarker.create(this.fragment.activity, this.fragment.googleMap, friend);
                    // The map is keyed by the marker's own id, not the friend id, which is why
                    // matching scans the values instead of looking up a key.
                    this.fragment.friendMarkers.put(newMarker.getId(), newMarker);
                }
            }
        }
        // Hide or drop markers of friends that are no longer located
        for (Iterator<FriendMarker> it = this.fragment.friendMarkers.values().iterator(); it.hasNext();) {
            FriendMarker friendMarker = it.next();
            boolean found = false;
            for (Friend listed : this.friends) {
                if (listed.getLocation() != null && friendMarker.getFriend().getId().equals(listed.getId())) {
                    found = true;
                    break;
                }
            }
            // Kept markers follow the fragment's friends toggle, so turning friends off hides them
            // without removing them.
            if (found) {
                friendMarker.getMarker().setVisible(this.fragment.friendsEnabled);
            } else {
                friendMarker.getMarker().remove();
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking values().
                it.remove();
                // When the dropped marker is the selected one, only the footer is hidden;
                // selectedFriendMarker itself is left unchanged.
                if (this.fragment.selectedFriendMarker != null && friendMarker.getId().equals(this.fragment.selectedFriendMarker.getId())) {
                    this.fragment.footer.setVisibility(View.GONE);
                }
            }
        }
        // The count covers every listed friend, including those without a location.
        FriendsSharingManager.getInstance(this.fragment.getActivity().getApplicationContext()).setMaxVisibleFriends(this.friends.size());
    }
}
