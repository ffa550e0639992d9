/*
 * Gives each fixed key name a static method, so all callers share one spelling per key. The
 * private constructor keeps the class from being instantiated.
 */
package com.allevan.android.goevent.goframework.util;

/**
 * Names of the keys in the app's "goevent" shared preferences.
 */
public final class PreferenceKeys {

	private PreferenceKeys() {
	}

	public static String friendsFinderSharingKey() {
		return "friends_finder_sharing";
	}

	public static String friendsFinderOnboardingStageKey() {
		return "friends_finder_onboarding_stage";
	}

	public static String friendsFinderMaxFriendsKey() {
		return "friends_finder_max_friends";
	}

	public static String friendsFinderAccountIdKey() {
		return "friends_finder_account_id";
	}

	public static String musicRecommenderResultsKey() {
		return "music_recommender_results";
	}
}
