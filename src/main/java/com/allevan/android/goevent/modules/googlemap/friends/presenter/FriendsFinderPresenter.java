/*
 * Connects the popup view to the shared FriendsSharingManager. The constructor registers the
 * presenter as a listener, and the manager's callbacks then turn into view updates. View actions,
 * such as the Facebook login request and the sharing switch, go back to the manager. updateView
 * maps the manager's sharing state and location flag onto the popup's panels, and the change
 * callbacks uncheck the share box when location is off or the state is anything other than 4.
 */
package com.allevan.android.goevent.modules.googlemap.friends.presenter;

import android.app.Activity;

import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsSharingManager;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.SharingListener;
import com.allevan.android.goevent.modules.googlemap.friends.views.FriendsFinderPopupView;

import java.util.List;

public final class FriendsFinderPresenter implements SharingListener {

	private FriendsSharingManager manager;
	private FriendsFinderPopupView popupView;
	
	private Boolean shareLocation = true;
	
	public FriendsFinderPresenter(FriendsFinderPopupView popupView) {
		this.popupView = popupView;
		this.manager = FriendsSharingManager.getInstance(popupView.getContext());
		this.manager.addListener(this);
	}

	public final Boolean getShareLocation() {
		return shareLocation;
	}

	public final void updateView() {
		// state 0 means no state yet
		if (manager.getSharingState() != 0) {
			// States 1 to 3 all render with facebookConnected false, and any state outside 1 to 4
			// leaves the view untouched.
			switch (manager.getSharingState()) {
			case 1:
			case 2:
			case 3:
				this.popupView.updateVisibility(manager.isLocationEnabled(), false, manager.isPositionSharingEnabled());
				break;
			case 4:
				// Facebook connected
				this.popupView.updateVisibility(manager.isLocationEnabled(), true, manager.isPositionSharingEnabled());
				break;
			default:
				break;
			}
		}
	}

	public final void openSettings() {
		manager.requestFacebookLogin((Activity) popupView.getContext());
	}

	public final void setSharing(Boolean enabled) {
		manager.setPositionSharingEnabled(enabled);
	}

	public final void showFriends() {
		this.popupView.showFriends(manager.getFriends(), manager.isWithinSharingDates());
	}

	public final void toggleShareLocation() {
		shareLocation = !shareLocation;
	}

	@Override
	public final void onFriendsChanged(List<Friend> updatedFriends) {
		showFriends();
	}

	@Override
	public final void onRefresh() {
		// Passes no friend list, only the current date flag, so the view refreshes without new
		// data.
		this.popupView.showFriends(null, manager.isWithinSharingDates());
	}

	@Override
	public final void onProvidersChanged() {
		updateView();

		if (!manager.isLocationEnabled())
			this.popupView.setShareChecked(false);
	}

	@Override
	public final void onSharingStateChanged(final int newState) {
		updateView();

		if (newState != 4) {
			this.popupView.setShareChecked(false);
		}
	}

}
