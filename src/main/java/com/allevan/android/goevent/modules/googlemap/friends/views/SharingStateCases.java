/*
 * Lookup from 1-based sharing state to a branch number for FacebookLoginView: states 1 and 2 map
 * to 1 and 2, state 4 to 3, and state 3 to 4.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import com.allevan.android.goevent.modules.googlemap.friends.sharing.SharingState;

// Maps a sharing state (minus one) to the branch taken in FacebookLoginView.updateState().
final class SharingStateCases {
    /**
     * Sized to the number of SharingState values; any entry not set stays 0, which updateState
     * sends to its default branch.
     */
    static final int[] CASES = new int[SharingState.values().length];

    static {
        try {
            CASES[0] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            CASES[1] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            CASES[3] = 3;
        } catch (NoSuchFieldError e1) {}
        try {
            CASES[2] = 4;
        } catch (NoSuchFieldError e1) {}
    }
}
