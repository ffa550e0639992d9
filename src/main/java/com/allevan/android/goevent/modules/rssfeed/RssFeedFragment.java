package com.allevan.android.goevent.modules.rssfeed;

import android.app.Fragment;

/**
 * A screen that deep links open; this commit holds no more of it than its class.
 */
public class RssFeedFragment extends Fragment {
}
