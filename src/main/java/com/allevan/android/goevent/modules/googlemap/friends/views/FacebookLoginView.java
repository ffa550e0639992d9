/*
 * Onboarding page for the Facebook login step: its button starts the login, and its subtitles and
 * right-hand button icon follow the sharing state reported by FriendsSharingManager. The view
 * subscribes to the manager while attached to a window and unsubscribes when detached, and each
 * reported state is stored in currentState and redrawn by updateState. When the state is 4, the
 * page asks the hosting fragment to move to the next onboarding step.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.AppHelper;

import com.allevan.android.goevent.goframework.config.DrawableResources;
import com.allevan.android.goevent.goframework.config.ThemeManager;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsSharingManager;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.SharingListener;

import java.util.List;

import net.bime.R;

public final class FacebookLoginView extends OnboardingView implements SharingListener {
    
    /**
     * Field initializers run after the OnboardingView constructor returns, so getContext() is
     * already set here; this reads the manager's state once, at construction, before any callback
     * arrives.
     */
    private int currentState = FriendsSharingManager.getInstance(getContext()).getSharingState();
    private Drawable loginIcon;
    private OnClickListener clickListener;
    
    public FacebookLoginView(Context context, FriendsFinderFragment host) {
        super(context, host);
        this.clickListener = new FacebookLoginClickListener(this);
        
        this.loginIcon = DrawableResources.getInstance(getContext()).getDrawable(
                "friends_finder_facebook_login_bigbutton");

        // The button gets its own click handler, white text, background and label, replacing the
        // colors and background set by OnboardingView.
        ctaButton.setOnClickListener(clickListener);
        ctaButton.setTextColor(ThemeManager.getInstance(getContext()).getColorStateList(
                "white"));
        AppHelper.setBackground(
                ctaButton,
                ThemeManager
                        .getInstance(getContext())
                        .getStateDrawable("facebook", "facebook_alt", "facebook_alt", "facebook_alt", 0, R.dimen.friends_finder_onboard_cta_button_corner_radius));
        
        ctaButton.setText(Translations.getInstance(getContext()).getString(106503));
        
        titleView.setText(Translations.getInstance(getContext()).getString(106513));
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
        // Registered on each attach and removed in onDetachedFromWindow.
        FriendsSharingManager.getInstance(getContext()).addListener(this);
        // Redraws from the stored state as soon as the view is on screen, without waiting for a
        // state callback.
        updateState();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FriendsSharingManager.getInstance(getContext()).removeListener(this);
    }
    
    private void updateState() {
        // states are 1-based; 0 means no state yet
        if (currentState != 0) {
            // The 1-based state picks a branch through SharingStateCases: state 4 reads CASES[3],
            // which is 3, and state 3 reads CASES[2], which is 4. A state whose entry is 0 takes
            // the default branch and changes nothing.
            switch (SharingStateCases.CASES[currentState - 1]) {
                case 1:
                case 2:
                case 3:
                    ctaButton.setCompoundDrawablesWithIntrinsicBounds(
                            loginIcon,
                            null,
                            (currentState == 4) ? ctaDrawable(true) : null, null);
                    subtitleView.setText(Translations.getInstance(getContext()).getString(106536));
                    subtitleView.setTextColor(ThemeManager.getInstance(getContext()).getColor(
                            "list_cell_title"));
                    subtitle2View.setText(Translations.getInstance(getContext()).getString(106514));
                    if (currentState == 4) {
                        // When the next step has a page, the fragment swaps this view out of its
                        // container, which detaches it and removes its listener.
                        host.showNextStep();
                    }
                    break;
                case 4:
                    // Reached for state 3: the right-hand drawable is the negative one and the
                    // first subtitle is shown in red with other translated texts.
                    ctaButton.setCompoundDrawablesWithIntrinsicBounds(
                            loginIcon,
                            null,
                            ctaDrawable(false), null);
                    subtitleView.setText(Translations.getInstance(getContext()).getString(106515));
                    subtitleView.setTextColor(ThemeManager.getInstance(getContext()).getColor("red"));
                    subtitle2View.setText(Translations.getInstance(getContext()).getString(106516));
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onSharingStateChanged(int state) {
        // Stores the state first so that updateState, and later refresh calls from the fragment,
        // read the new value.
        currentState = state;
        updateState();
    }
    
    @Override
    public void onFriendsChanged(List<Friend> friends) {
    }
    
    @Override
    public void onRefresh() {
    }
}
