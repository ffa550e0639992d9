/*
 * Handles the onboarding dismiss button by asking the host fragment to go to the next step,
 * without changing any sharing setting.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.view.View;

final class OnboardingDismissListener implements View.OnClickListener {

    private OnboardingView owner;

    OnboardingDismissListener(final OnboardingView onboardingView) {
        this.owner = onboardingView;
    }

    @Override
    public void onClick(final View view) {
        owner.host.showNextStep();
    }

}
