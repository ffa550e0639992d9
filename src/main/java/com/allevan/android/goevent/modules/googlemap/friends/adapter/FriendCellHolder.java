/*
 * Holds the name and picture views of an inflated friend cell. It is stored as the cell's tag so
 * recycled cells skip findViewById.
 */
package com.allevan.android.goevent.modules.googlemap.friends.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FriendCellHolder {
    public TextView nameView;
    public ImageView pictureView;

    public FriendCellHolder(TextView nameView, ImageView pictureView) {
        this.nameView = nameView;
        this.pictureView = pictureView;
    }
}
