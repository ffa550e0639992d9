/*
 * Onboarding page for turning on device location: its button opens the system location settings.
 * updateState shows a positive icon and moves on once FriendsSharingManager reports location
 * enabled, or shows a red warning otherwise. The check runs when the view is attached and again
 * through refresh, which the hosting fragment calls on resume, so coming back from settings with
 * location on advances the onboarding.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.allevan.android.goevent.goframework.config.DrawableResources;
import com.allevan.android.goevent.goframework.config.ThemeManager;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsSharingManager;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.SharingListener;

import java.util.List;

public final class LocationActivationView extends OnboardingView implements SharingListener {
    private Drawable gpsIcon;
    private OnClickListener clickListener;
    
    public LocationActivationView(Context context, FriendsFinderFragment host) {
        super(context, host);
        FriendsSharingManager.getInstance(getContext()).isLocationEnabled().booleanValue();
        clickListener = new LocationSettingsClickListener(this);
        
        titleView.setText(Translations.getInstance(getContext()).getString(106508));
        ctaButton.setText(Translations.getInstance(getContext()).getString(106509));
        ctaButton.setOnClickListener(clickListener);
        
        gpsIcon = DrawableResources.getInstance(getContext()).getDrawable("friend_finder_gps");
        
        // Registered once here and removed in onDetachedFromWindow; the sharing callbacks do
        // nothing on this page.
        FriendsSharingManager.getInstance(getContext()).addListener(this);
    }
    
    
    private void updateState() {
        Boolean enabled = FriendsSharingManager.getInstance(getContext()).isLocationEnabled();
        if (enabled) {
            ctaButton
                    .setCompoundDrawablesWithIntrinsicBounds(gpsIcon, null, ctaDrawable(true), null);
            // If location is already on when the view is attached, the page is replaced right
            // away.
            host.showNextStep();
        } else {
            ctaButton.setCompoundDrawablesWithIntrinsicBounds(gpsIcon, null,
                    ctaDrawable(false), null);
            // The warning texts and red color are set only in this branch.
            subtitleView.setText(Translations.getInstance(getContext()).getString(106519));
            subtitleView.setTextColor(ThemeManager.getInstance(getContext()).getColor("red"));
            subtitle2View.setText(Translations.getInstance(getContext()).getString(106520));
        }
    }
    
    @Override
    public void refresh() {
        updateState();
    }
    
    @Override
    public void onProvidersChanged() {
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateState();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FriendsSharingManager.getInstance(getContext()).removeListener(this);
    }
    
    @Override
    public void onSharingStateChanged(int state) {
    }
    
    @Override
    public void onFriendsChanged(List<Friend> friends) {
    }
    
    @Override
    public void onRefresh() {
    }
}
