/*
 * Opens the secondary sliding menu and gives the current list fragment's list view a one-off
 * fade-in layout animation; its ListAnimationListener clears the animation and checks for pending
 * syncs when it ends.
 */
package com.allevan.android.goevent.root.mobile;

import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import de.timroes.android.listview.EnhancedListView;

import net.bime.R;

final class ShowMenuRunnable implements Runnable {
    private GOMainMobileActivity activity;

    ShowMenuRunnable(GOMainMobileActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // With no list fragment nothing happens, not even the menu opening.
        if (activity.listFragment != null) {
            activity.getSlidingMenu().showSecondaryMenu();

            BaseListFragment fragment = activity.listFragment;
            LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(fragment.getActivity(),
                    R.anim.fade_in));
            // If the fragment has no view yet, the menu opens without the animation.
            if (fragment.getView() != null) {
                EnhancedListView listView = (EnhancedListView) fragment.getView().findViewById(android.R.id.list);
                listView.setLayoutAnimation(controller);
                listView.setLayoutAnimationListener(new ListAnimationListener(fragment, listView));
            }
        }
    }
}
