/*
 * Runs once the list's fade-in layout animation ends: it removes the animation and itself from the
 * list view, then shows an alert with the fragment's sync message when SyncLock reports pending
 * syncs.
 */
package com.allevan.android.goevent.root.mobile;

import android.app.AlertDialog;
import android.view.animation.Animation;

import com.allevan.android.goevent.goframework.config.SyncLock;
import com.allevan.android.goevent.goframework.config.Translations;

import de.timroes.android.listview.EnhancedListView;

final class ListAnimationListener implements Animation.AnimationListener {
   private BaseListFragment fragment;
   private EnhancedListView listView;

    ListAnimationListener(BaseListFragment fragment, EnhancedListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }
    
    @Override
    public final void onAnimationStart(Animation animation) {}

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Clearing both keeps later layout passes from replaying the fade or calling this listener
        // again.
        listView.setLayoutAnimationListener(null);
        listView.setLayoutAnimation(null);

        SyncLock.getInstance(fragment.getActivity().getApplicationContext());
        if (SyncLock.getInstance(fragment.getActivity().getApplicationContext()).getPendingSyncCount() > 0L) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            // A null listener for the single translated button makes it only dismiss the dialog.
            builder.setMessage(fragment.getSyncMessage())
                    .setPositiveButton(Translations.getInstance(fragment.getActivity()).get(100), null);

            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
