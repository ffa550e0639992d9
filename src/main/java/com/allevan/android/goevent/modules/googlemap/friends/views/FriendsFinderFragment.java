/*
 * Hosts the friends-finder onboarding: a full-size FrameLayout holds one OnboardingView at a time
 * for the step stored by TrackedRegion. Pages call showNextStep, which advances the stored step
 * and swaps in the matching page. When no page matches and the step is COMPLETED, the fragment
 * leaves for GoEventMapFragment in a way chosen by the activity type and its arguments. onResume
 * asks the visible page to refresh, so pages can re-check conditions changed on other screens.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.connectivity.ConnectivityUtils;
import com.allevan.android.goevent.modules.googlemap.GoEventMapFragment;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.SharingStep;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.TrackedRegion;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;

public class FriendsFinderFragment extends BaseFragment {
    private OnboardingView currentView;
    private FrameLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new FrameLayout(getActivity().getApplicationContext());
        this.container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A step with no page leaves the container empty and currentView null.
        OnboardingView v = createViewFor(TrackedRegion.getCurrentStep(getActivity().getApplicationContext()));
        if (v != null) {
            this.container.addView(v);
            this.currentView = v;
        }
        return this.container;
    }
    
    @Override
    protected String getAnalyticsName() {
        return "NO_ANALYTICS";
    }
    
    public void showNextStep() {
        SharingStep nextStep = TrackedRegion.advanceStep(getActivity());
        OnboardingView v = createViewFor(nextStep);
        if (v != null) {
            // Index 0 is the container's only child, the page shown so far.
            this.container.removeViewAt(0);
            this.container.addView(v);
            this.currentView = v;
        } else {
            // Any other step without a page leaves the current page in place.
            if (nextStep == SharingStep.COMPLETED) {
                if (getActivity() instanceof GOMainMobileActivity) {
                    // Opened from the left menu, the map replaces this fragment; otherwise the
                    // back stack is popped before the map is shown with the same arguments.
                    if (this.getArguments().getBoolean("com.allevan.android.goevent.OPEN_FROM_LEFTMENU", false)) {
                        ((GOMainMobileActivity)getActivity()).replaceFragment(GoEventMapFragment.class, this.getArguments());
                    } else {
                        this.getFragmentManager().popBackStack();
                        showFragment(this, GoEventMapFragment.class, this.getArguments());
                    }
                } else if (getActivity() instanceof GOOneFragmentActivity) {
                    // Shown as a modal, the map replaces this fragment in the same activity;
                    // otherwise the activity is finished and the map is requested through
                    // showFragment.
                    if (getArguments().getBoolean(GOOneFragmentActivity.PRESENT_AS_MODAL, false)) {
                        ((GOOneFragmentActivity) getActivity()).replaceFragment(GoEventMapFragment.class, this.getArguments());
                    } else {
                        getActivity().finish();
                        showFragment(this, GoEventMapFragment.class, this.getArguments());
                    }
                }
            }
        }
    }
    
    /**
     * Returns null for any step other than these three, including COMPLETED, which sends
     * showNextStep down its navigation branch.
     */
    private OnboardingView createViewFor(SharingStep step) {
        OnboardingView v = null;
        if (step == SharingStep.FACEBOOK_LOGIN) {
            v = new FacebookLoginView(getActivity(), this);
        } else if (step == SharingStep.LOCATION_ACTIVATION) {
            v = new LocationActivationView(getActivity(), this);
        } else if (step == SharingStep.SHARING_ACTIVATION) {
            v = new SharingActivationView(getActivity(), this);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the page re-check its condition when the user returns, for example from the
        // location settings screen.
        if (this.currentView != null) {
            this.currentView.refresh();
        } 
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach ConnectivityUtils here only when the host is not GOMainMobileActivity, and
        // init runs before the result is forwarded.
        if (getActivity() != null && !(getActivity() instanceof GOMainMobileActivity)) {
            ConnectivityUtils.init();
            ConnectivityUtils.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

}
