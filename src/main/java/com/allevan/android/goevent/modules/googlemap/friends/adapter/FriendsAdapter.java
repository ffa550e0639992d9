/*
 * A list adapter for friends that always holds at least one entry. An empty list gets a
 * location-less placeholder inserted, and any entry without a location is drawn as the supplied
 * empty view rather than a friend cell. isEmpty still reports true for that lone placeholder.
 * Located friends get an inflated, themed cell showing their name, with the avatar loaded by
 * Picasso over a default image.
 */
package com.allevan.android.goevent.modules.googlemap.friends.adapter;

import android.content.Context;
import android.support.v4.content.AppHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.config.ThemeManager;
import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;
import com.allevan.android.goevent.modules.googlemap.friends.transform.AvatarTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.bime.R;

public final class FriendsAdapter extends BaseAdapter {
    private Context context;
    private View emptyView;
    private List<Friend> items;
    private Friend placeholder;

    public FriendsAdapter(Context context, List<Friend> list, View view) {
        this.context = context;
        this.items = list;
        this.placeholder = new Friend();
        this.emptyView = view;
        // The list passed in is used as is, so an empty caller list gains the placeholder itself.
        ensurePlaceholder();
    }

    // Keeps a location-less entry so the list shows the empty view instead of nothing
    private void ensurePlaceholder() {
        if (this.items.size() == 0) {
            this.items.add(this.placeholder);
        }
    }

    @Override
    public final boolean isEmpty() {
        // True for no entries or for exactly one location-less entry. Two friends without
        // locations count as not empty.
        return this.items.size() == 0 || (this.items.size() == 1 && this.items.get(0).getLocation() == null);
    }

    public final void clear() {
        // Replaces the list instead of emptying it, so a list passed in earlier is left untouched.
        this.items = new ArrayList<>();
        ensurePlaceholder();
        notifyDataSetChanged();
    }

    public final void setItems(List<Friend> list) {
        this.items = list;
        ensurePlaceholder();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View cell;
        ImageView imageView;
        TextView textView;
        // Location-less rows all return the same empty view instance, whatever convertView is.
        if (this.items.get(position).getLocation() == null) {
            cell = this.emptyView;
        } else {
            // The empty view carries no holder tag, so it is never reused as a friend cell; a new
            // cell is inflated instead.
            if (convertView == null || convertView == this.emptyView) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.friends_finder_friend_cell, parent, false);
                AppHelper.setBackground(convertView, ThemeManager.getInstance(this.context).getStateListDrawable("transparent", "list_cell_pressed"));
                TextView nameView = (TextView) convertView.findViewById(R.id.ff_cell_name);
                nameView.setTextColor(ThemeManager.getInstance(this.context).getColorStateList("list_cell_text", "list_cell_text_pressed", "list_cell_text_pressed"));
                imageView = (ImageView) convertView.findViewById(R.id.ff_cell_picture);
                convertView.setTag(new FriendCellHolder(nameView, imageView));
                textView = nameView;
            } else {
                FriendCellHolder friendCellHolder = (FriendCellHolder) convertView.getTag();
                textView = friendCellHolder.nameView;
                imageView = friendCellHolder.pictureView;
            }
            textView.setText(this.items.get(position).getName());
            // Picasso loads asynchronously into the possibly recycled ImageView, showing the
            // default drawable until the transformed avatar arrives.
            Picasso.with(this.context).load(this.items.get(position).getPicture()).transform(new AvatarTransform()).placeholder(R.drawable.friends_finder_facebook_default).into(imageView);
            cell = convertView;
        }
        return cell;
    }
}
