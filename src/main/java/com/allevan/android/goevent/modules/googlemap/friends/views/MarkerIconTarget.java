/*
 * Receives a friend's avatar bitmap from Picasso, stores it as the owning FriendMarker's icon and
 * redraws that marker with the unselected frame.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

final class MarkerIconTarget implements Target {
    private FriendMarker owner;
    private Marker marker;

    public MarkerIconTarget(final FriendMarker owner, final Marker marker) {
        this.owner = owner;
        this.marker = marker;
    }

    @Override
    public void onBitmapFailed(final Drawable errorDrawable) {
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
        // Stored before drawing so a later setSelected uses the avatar instead of the default
        // image.
        owner.icon = bitmap;
        // An IllegalArgumentException from the map is ignored and the old icon stays; failed loads
        // and placeholder calls do nothing.
        try {
            this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(FriendMarker.renderIcon(owner.icon, false)));
        } catch (IllegalArgumentException ex) {
            //do nothing
        }
    }

    @Override
    public void onPrepareLoad(final Drawable placeHolderDrawable) {
    }

}
