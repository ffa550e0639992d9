package com.allevan.android.goevent.modules.googlemap.friends.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a cell's views in its tag, so recycled cells skip findViewById.
 */
final class FriendCellHolder {
    public TextView nameView;
    public ImageView pictureView;

    public FriendCellHolder(TextView textView, ImageView imageView) {
        this.nameView = textView;
        this.pictureView = imageView;
    }
}
