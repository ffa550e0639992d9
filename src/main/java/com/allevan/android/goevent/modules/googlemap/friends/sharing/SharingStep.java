/*
 * Onboarding steps with their integer codes as stored in preferences. fromCode returns null for
 * any other code, including the stored default 0, which signals an unset step.
 */
package com.allevan.android.goevent.modules.googlemap.friends.sharing;

/**
 * onboarding steps
 */
public enum SharingStep {
	COMPLETED(1), LOCATION_ACTIVATION(2), FACEBOOK_LOGIN(3), SHARING_ACTIVATION(4);
	public final int code;
	private SharingStep(int code) {
		this.code = code;
	}
	public static SharingStep fromCode(int code) {
		switch (code) {
			case 1:
				return COMPLETED;
			case 2:
				return LOCATION_ACTIVATION;
			case 3:
				return FACEBOOK_LOGIN;
			case 4:
				return SHARING_ACTIVATION;
			default:
				return null;
		}
	}
}
