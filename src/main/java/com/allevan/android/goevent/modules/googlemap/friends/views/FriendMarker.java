/*
 * Places one friend on a Google map and keeps that marker's icon in step with the friend's avatar
 * and selection. create adds a marker showing a default image, and the constructor starts a
 * Picasso load whose MarkerIconTarget stores the downloaded avatar in icon and redraws the marker.
 * renderIcon composes the avatar, scaled and centred, under a shadow frame. The normal and
 * selected shadow bitmaps are decoded once and shared by all instances. updateFriend copies new
 * data into the held Friend and animates the marker to the new position.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.allevan.android.goevent.modules.googlemap.MapConstants;
import com.allevan.android.goevent.modules.googlemap.TagItemViewHolder;
import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;
import com.allevan.android.goevent.modules.googlemap.friends.transform.AvatarTransform;
import com.squareup.picasso.Picasso;

import net.bime.R;

/**
 * Wraps one map Marker with its Friend and the avatar bitmap currently drawn on it. The shadow
 * bitmaps and mapConstants are static and shared by every instance.
 */
public final class FriendMarker {
    private static Bitmap shadowNormal;
    private static Bitmap shadowSelected;
    private Context context;
    private Friend friend;
    private Marker marker;
    private static MapConstants mapConstants;
    /**
     * Package-visible so MarkerIconTarget can replace it with the loaded avatar; it starts as the
     * default image so setSelected has a bitmap to draw before the download ends.
     */
    Bitmap icon;
    /** Picasso holds its targets weakly: kept here so the avatar load is not dropped. */
    private MarkerIconTarget iconTarget;
    private Boolean selected = false;

    /**
     * Fills the static MapConstants and shadow bitmaps on first use; the constructor is private,
     * so every FriendMarker comes through here and finds them ready.
     */
    public static FriendMarker create(final Context context, final GoogleMap map, final Friend argFriend) {
        if (mapConstants == null) {
            mapConstants = new MapConstants();
        }

        Marker marker;

        // Both shadows are decoded together, so checking that both are null is enough to load them
        // only once.
        if (shadowNormal == null && shadowSelected == null) {
            shadowNormal = BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_finder_shadow_normal);
            shadowSelected = BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_finder_shadow_selected);
        }

        final MarkerOptions options = new MarkerOptions();
        options.position(argFriend.getLocation());
        // The marker shows the bundled default image until the avatar download reaches
        // MarkerIconTarget.
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.friends_finder_facebook_default));
        marker = map.addMarker(options);

        return new FriendMarker(context, marker, argFriend);
    }

    private FriendMarker(final Context context, final Marker argMarker, final Friend argFriend) {
        super();
        this.marker = argMarker;
        this.friend = argFriend;
        this.context = context;
        this.icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_finder_facebook_default);

        // The avatar passes through AvatarTransform and is delivered to a fresh MarkerIconTarget,
        // which updates icon and this marker.
        Picasso.with(context).load(argFriend.getPicture()).placeholder(R.drawable.friends_finder_facebook_default).transform(new AvatarTransform()).into(iconTarget = new MarkerIconTarget(this, argMarker));
        // updateFriend later copies the marker id onto incoming friends.
        argFriend.setMarkerId(this.marker.getId());
    }

    public Friend getFriend() {
        return this.friend;
    }

    /**
     * Updates the held Friend object in place rather than replacing it. The incoming friend
     * receives the stored marker id. The avatar is then reloaded and the marker animated to
     * the new location.
     */
    public void updateFriend(final Friend argFriend) {
        // The held Friend keeps its identity and takes the new name, picture, time and location,
        // while the incoming object receives the marker id the held one got in the constructor.
        argFriend.setMarkerId(this.friend.getMarkerId());
        this.friend.setName(argFriend.getName());
        this.friend.setPicture(argFriend.getPicture());
        this.friend.setLastLocationUpdate(argFriend.getLastLocationUpdate());
        this.friend.setLocation(argFriend.getLocation());
        // A new target replaces the stored one, and the redraw it triggers uses the unselected
        // frame.
        Picasso.with(context).load(this.friend.getPicture()).placeholder(R.drawable.friends_finder_facebook_default).transform(new AvatarTransform()).into(iconTarget = new MarkerIconTarget(this, marker));
        TagItemViewHolder.animateMarker(this.marker, argFriend.getLocation(), mapConstants);
    }

    public String getId() {
        return this.marker.getId();
    }

    public Marker getMarker() {
        return this.marker;
    }

    /**
     * Redraws with whatever bitmap icon holds now, the default or the loaded avatar; if the map
     * rejects it with IllegalArgumentException, the marker keeps its previous icon.
     */
    public void setSelected(final Boolean argSelected) {
        this.selected = argSelected;
        try {
            this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(renderIcon(this.icon, this.selected)));
        } catch (IllegalArgumentException ex) {
        }
    }

    /**
     * Needs the shadow bitmaps decoded by create. With a 100-pixel-wide shadow, selected gives
     * iconSize 73 and offset 13, and normal gives iconSize 90 and offset 5. The output has the
     * shadow's own width and height.
     */
    static Bitmap renderIcon(final Bitmap argIcon, final Boolean argSelected) {
        Bitmap scaledIcon;
        Bitmap shadow;
        int size;
        int iconSize;
        int offset;
        final Canvas canvas;
        Bitmap output;

        if (argSelected) {
            shadow = shadowSelected;
        } else {
            shadow = shadowNormal;
        }

        if (argSelected) {
            size = shadowSelected.getWidth();
        } else {
            size = shadowNormal.getWidth();
        }

        if (argSelected) {
            iconSize = (int) (size * 0.73);
        } else {
            iconSize = (int) (size * 0.90);
        }

        offset = (size - iconSize) / 2;

        // The avatar is forced to a square of iconSize pixels without filtering, whatever its
        // original aspect ratio.
        scaledIcon = Bitmap.createScaledBitmap(argIcon, iconSize, iconSize, false);
        output = Bitmap.createBitmap(shadow.getWidth(), shadow.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(output);
        // The avatar is drawn 2 pixels from the top at the horizontal offset, then the shadow is
        // drawn over it, so the frame covers the avatar's edges.
        canvas.drawBitmap(scaledIcon, offset, 2, null);
        canvas.drawBitmap(shadow, 0, 0, null);
        return output;
    }
}
