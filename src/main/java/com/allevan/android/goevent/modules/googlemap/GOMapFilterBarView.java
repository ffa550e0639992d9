/*
 * Hosts the map's filter controls in one themed bar: an optional friends picker and a tag picker,
 * each created on demand and added as a child. The tag picker reports changes back to this bar,
 * which passes them on to the FilterBarListener given by setListener. Call setShowFriends before
 * addFriendsPicker and showTagPicker, because both read the flag. The whole bar hides itself when
 * neither picker will show.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.allevan.android.goevent.goframework.filter.TagFilter;
import com.allevan.android.goevent.goframework.widget.OnFilterChangedListener;
import com.allevan.android.goevent.modules.googlemap.friends.views.FriendsFinderListener;
import com.allevan.android.goevent.modules.googlemap.friends.views.GoMapFriendsPickerView;

import net.bime.R;

public class GOMapFilterBarView extends RelativeLayout implements OnFilterChangedListener {

    /**
     * Boxed flag read by addFriendsPicker and showTagPicker; it stays false until setShowFriends
     * changes it.
     */
    private Boolean showFriends = false;
    private GoMapFriendsPickerView friendsPicker;
    private GOMapTagPickerView tagPicker;
    private FilterBarListener listener;

    public GOMapFilterBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final Resources resources = getResources();
        final int padding = resources.getDimensionPixelSize(R.dimen.filterbar_padding);

        setBackgroundResource(R.color.barcontainer_background);
        this.setPadding(padding, 0, padding, 0);
    }

    public final GoMapFriendsPickerView getFriendsPicker() {
        return friendsPicker;
    }

    public final void setShowFriends(final Boolean showFriends) {
        this.showFriends = showFriends;
    }

    public final GOMapTagPickerView getTagPicker() {
        return tagPicker;
    }

    public final void setListener(final FilterBarListener listener) {
        this.listener = listener;
    }

    /**
     * Valid only after addFriendsPicker has created the picker, and that happens only when
     * showFriends is true.
     */
    public final void updateFriends(final FriendsFinderListener listener) {
        friendsPicker.setListener(listener);
    }

    /**
     * With showFriends false nothing is created, and friendsPicker stays null.
     */
    public final void addFriendsPicker() {
        if (showFriends) {
            this.friendsPicker = new GoMapFriendsPickerView(getContext());
            this.friendsPicker.updateLabel();
            addView(friendsPicker);

        }
    }

    public final void showTagPicker(final TagFilter tagSource) {
        if (tagSource != null) {
            this.tagPicker = new GOMapTagPickerView(this.getContext());
            // This bar is the picker's change listener, so a tag choice reaches onFilterChanged
            // below.
            this.tagPicker.bind(tagSource, this);
            addView(tagPicker);
        }

        // bind leaves the tag picker GONE when the filter has no tags. So the bar hides when there
        // is no source, no picker or no tags, but only while friends are off.
        if ((tagSource == null || tagPicker == null || (tagPicker != null && (tagPicker.getVisibility() == View.GONE)))
                && !showFriends) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFilterChanged() {
        // setListener must have been called before the first tag selection reaches this method.
        this.listener.onFilterChanged();

    }

}
