package com.allevan.android.goevent.modules.recommender;

import android.app.Fragment;

/**
 * A screen that deep links open; this commit holds no more of it than its class.
 */
public class MusicRecommenderResultsFragment extends Fragment {
}
