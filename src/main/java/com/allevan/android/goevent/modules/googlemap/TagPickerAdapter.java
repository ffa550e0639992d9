/*
 * Draws the rows of the tag picker's drop-down list, one per tag, each with an icon or colour
 * swatch and an upper-cased name. The row whose tag is the filter's selected tag is highlighted.
 * Rows read the picker's tagSource for the default label and the selection, so the adapter is used
 * only after bind has set that field.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.config.BaseTag;
import com.allevan.android.goevent.goframework.config.ThemeManager;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.goframework.config.VenueTag;

import java.util.List;

import net.bime.R;

final class TagPickerAdapter extends ArrayAdapter<BaseTag> {

    private GOMapTagPickerView picker;

    public TagPickerAdapter(final GOMapTagPickerView picker, final Context context, final List<BaseTag> tags) {
        super(context, 0, tags);
        this.picker = picker;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        final Context context = this.getContext();
        TagItemViewHolder holder;
        // New rows are inflated and their child views are cached in a TagItemViewHolder stored as
        // the view's tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.go_maps_tag_picker_item, parent, false);
            holder = new TagItemViewHolder();
            convertView.setTag(holder);
            holder.label = (TextView) convertView.findViewById(R.id.go_tag_picker_tag);
            holder.colorView = convertView.findViewById(R.id.go_tag_picker_color);
            holder.imageView = (ImageView) convertView.findViewById(R.id.go_tag_picker_image);
        } else {
            holder = (TagItemViewHolder) convertView.getTag();
        }

        // Items must be VenueTag or null; a null item stands for no tag.
        final VenueTag tag = (VenueTag) this.getItem(position);

        BitmapDrawable tagImage = tag != null ? MapPin.loadTagIcon(getContext(), tag.id, tag.iconSuffix) : null;

        if (tagImage != null) {
            holder.imageView.setImageDrawable(tagImage);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.colorView.setVisibility(View.INVISIBLE);
        } else {
            holder.colorView.setBackgroundColor(tag != null ? tag.color : 0);
            holder.colorView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
        }

        // A null tag shows the filter's default label when it has one, and translated string 51300
        // otherwise.
        holder.label
                .setText(tag != null ? tag.name.toUpperCase() : this.picker.tagSource.getDefaultLabel(context) == null
                        ? Translations.getInstance(this.getContext()).getString(51300).toUpperCase()
                        : this.picker.tagSource.getDefaultLabel(context).toUpperCase());

        // Compared by reference, so only the exact object held by the filter is highlighted; the
        // null row is highlighted when nothing is selected.
        if (this.picker.tagSource.getSelectedTag() == tag) {
            holder.label.setTextAppearance(context, R.style.TextAppearance_TagPicker_Selected);
            // The colour is set after setTextAppearance so the theme colour takes priority over
            // any colour in the style.
            holder.label.setTextColor(ThemeManager.getInstance(getContext()).getColor("tagpickercontainer_text_selected"));
        } else {
            holder.label.setTextAppearance(context, R.style.TextAppearance_TagPicker);
            holder.label.setTextColor(ThemeManager.getInstance(getContext()).getColor("tagpickercontainer_text"));
        }

        return convertView;
    }
}
