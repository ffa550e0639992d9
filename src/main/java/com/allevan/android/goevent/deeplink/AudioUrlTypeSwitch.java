/*
 * Holds one constant table and cannot be instantiated.
 */
package com.allevan.android.goevent.deeplink;

/**
 * Maps an AudioUrlClassifier type (1-based, index type - 1) to the player case of
 * DeepLinkRouter.getDeepLinkIntent; 0 is no case.
 */
final class AudioUrlTypeSwitch {

	/**
	 * Type 5 reads index 4 and gives 0, so it selects no player case.
	 */
	static final int[] CASE_BY_TYPE = {1, 2, 3, 4, 0};

	private AudioUrlTypeSwitch() {
	}
}
