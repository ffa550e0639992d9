/*
 * Describes a circular area by its center and radius, against which the manager tests locations,
 * and holds static helpers that read and advance the onboarding step kept under one preference
 * key. getCurrentStep derives a missing step from the location providers and the manager's sharing
 * state, then stores it; advanceStep moves the stored step forward and returns it.
 */
package com.allevan.android.goevent.modules.googlemap.friends.sharing;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;

public final class TrackedRegion {
	public LatLng center;
	/**
	 * Compared against the distance from the center computed by Location.distanceBetween, so it is
	 * in meters.
	 */
	public float radius;
	
	public TrackedRegion(double latitude, double longitude, float radius) {
		this.center = new LatLng(latitude, longitude);
		this.radius = radius;
	}
	
	/** Return the current onboarding step, computing it if none is stored. */
	public static SharingStep getCurrentStep(Context c) {

		// An unset key yields 0, which fromCode maps to null.
		SharingStep currentStep = SharingStep.fromCode(c.getSharedPreferences("goevent", Context.MODE_PRIVATE).getInt(PreferenceKeys.friendsFinderOnboardingStageKey(), 0));
		FriendsSharingManager manager = FriendsSharingManager.getInstance(c);
		
		// Example: providers on and sharing state 3 give FACEBOOK_LOGIN, stored as code 3.
		if (currentStep == null) {
			// compute current step based on previous steps state
			if (!manager.isLocationEnabled()) {
				c.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putInt(PreferenceKeys.friendsFinderOnboardingStageKey(), SharingStep.LOCATION_ACTIVATION.code).commit();
				currentStep = SharingStep.LOCATION_ACTIVATION;
			} else if (manager.getSharingState() != 4) {
				c.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putInt(PreferenceKeys.friendsFinderOnboardingStageKey(), SharingStep.FACEBOOK_LOGIN.code).commit();
				currentStep = SharingStep.FACEBOOK_LOGIN;
			} else {
				c.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putInt(PreferenceKeys.friendsFinderOnboardingStageKey(), SharingStep.SHARING_ACTIVATION.code).commit();
				currentStep = SharingStep.SHARING_ACTIVATION;
			}
		}
		return currentStep;
	}
	
	/**
	 * Advance to the next onboarding step and return it, or COMPLETED if the onboarding has finished
	 */
	public static SharingStep advanceStep(Context c) {
		SharingStep nextStep;
		// LOCATION_ACTIVATION leads to FACEBOOK_LOGIN, FACEBOOK_LOGIN to SHARING_ACTIVATION, and
		// SHARING_ACTIVATION or COMPLETED to COMPLETED.
		switch (SharingStep.fromCode(c.getSharedPreferences("goevent", Context.MODE_PRIVATE).getInt(PreferenceKeys.friendsFinderOnboardingStageKey(), 0))) {
			case LOCATION_ACTIVATION:
				c.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putInt(PreferenceKeys.friendsFinderOnboardingStageKey(), SharingStep.FACEBOOK_LOGIN.code).commit();
				nextStep = SharingStep.FACEBOOK_LOGIN;
				break;
			case FACEBOOK_LOGIN:
				c.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putInt(PreferenceKeys.friendsFinderOnboardingStageKey(), SharingStep.LOCATION_ACTIVATION.code).commit();
				nextStep = SharingStep.SHARING_ACTIVATION;
				break;
			default:
				c.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putInt(PreferenceKeys.friendsFinderOnboardingStageKey(), SharingStep.COMPLETED.code).commit();
				nextStep = SharingStep.COMPLETED;
				break;
		}
		// Whatever a case wrote, this stores nextStep's code, so the saved step always matches the
		// returned one; for FACEBOOK_LOGIN the saved code ends as 4.
		c.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putInt(PreferenceKeys.friendsFinderOnboardingStageKey(), nextStep.code).commit();
		return nextStep;
	}

}
