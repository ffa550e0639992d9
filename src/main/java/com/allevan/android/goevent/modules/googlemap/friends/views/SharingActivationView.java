/*
 * Onboarding page that offers to start sharing location: SharingOnboardingClickListener handles
 * its button. Its texts are set once in the constructor, so refresh has nothing to update.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.content.Context;

import com.allevan.android.goevent.goframework.config.Translations;

public final class SharingActivationView extends OnboardingView {
    private OnClickListener clickListener;
    
    public SharingActivationView(Context context, FriendsFinderFragment host) {
        super(context, host);
        clickListener = new SharingOnboardingClickListener(this);
        
        titleView.setText(Translations.getInstance(getContext()).getString(106517));
        ctaButton.setText(Translations.getInstance(getContext()).getString(125));
        ctaButton.setOnClickListener(clickListener);
        subtitleView.setText(Translations.getInstance(getContext()).getString(106518));
        subtitle2View.setText(Translations.getInstance(getContext()).getString(106514));
    }
    
    @Override
    public void refresh() {
    }
}
