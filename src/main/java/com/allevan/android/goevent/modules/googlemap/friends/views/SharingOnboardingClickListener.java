/*
 * Turns friend sharing on from the onboarding page: it saves the choice, logs an analytics event,
 * asks the manager to start monitoring and moves to the next step.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.content.Context;
import android.view.View;

import com.allevan.android.goevent.goframework.config.AnalyticsTracker;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsSharingManager;

final class SharingOnboardingClickListener implements View.OnClickListener {

    private SharingActivationView owner;
    
    SharingOnboardingClickListener(final SharingActivationView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        // commit writes synchronously, so the saved flag is stored before maybeStartMonitoring
        // runs.
        owner.getContext().getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putBoolean(PreferenceKeys.friendsFinderSharingKey(), true).commit();

        AnalyticsTracker.getInstance(owner.getContext()).trackEvent(
                "feature_friends_finder",
                "activate_sharing", "onboarding");
        
        FriendsSharingManager.getInstance(owner.getContext()).maybeStartMonitoring();
        owner.host.showNextStep();
    }
}
