/*
 * Shows the selected tag of a TagFilter as a button with an icon or colour swatch and a label.
 * Tapping it opens a drop-down list of all tags in a PopupWindow. initViews builds the button and
 * the popup once. bind then supplies the filter, the change listener and the tag list, fills the
 * button from the filter's selected tag and sizes the popup. Picking a row calls selectTag, which
 * updates the button, writes the choice into the filter and notifies the listener.
 * TagPickerAdapter reads tagSource to mark the selected row.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.config.BaseTag;
import com.allevan.android.goevent.goframework.config.DrawableResources;
import com.allevan.android.goevent.goframework.config.ThemeManager;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.goframework.config.VenueTag;
import com.allevan.android.goevent.goframework.filter.TagFilter;
import com.allevan.android.goevent.goframework.widget.OnFilterChangedListener;
import com.allevan.android.goevent.gcframework.widget.RoundedBackgroundDrawable;

import java.util.ArrayList;

import net.bime.R;

public class GOMapTagPickerView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Package-visible so TagPickerAdapter can read the selected tag and default label while
     * drawing rows. It is null until bind runs.
     */
    TagFilter tagSource;
    private TextView label = null;
    private View colorView = null;
    private ImageView imageView = null;
    private ArrayList<BaseTag> tags;
    private OnFilterChangedListener listener;
    private TagPickerAdapter adapter;
    private PopupWindow popup;

    /**
     * Simple constructor to use when creating a view from code.
     * 
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    public GOMapTagPickerView(final Context context) {
        super(context);
        this.initViews(context);
    }

    /**
     * Constructor used when inflating the view from XML.
     * 
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public GOMapTagPickerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.initViews(context);
    }

    private void initViews(final Context context) {
        // Attaches the button layout directly to this view, so the findViewById calls below search
        // inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.go_maps_tag_picker_button, this);

        final Resources resources = getResources();
        // RelativeLayout parameters with a fixed width, aligned left, suit a parent that is a
        // RelativeLayout, such as the filter bar.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.picker_width), RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.setLayoutParams(layout);
        final int padding = resources.getDimensionPixelSize(R.dimen.picker_padding);
        this.setPadding(padding, 0, padding, 0);

        final ImageView rightIcon = (ImageView) this.findViewById(R.id.tagpickercontainer_righticon);
        rightIcon.setImageDrawable(DrawableResources.getInstance(getContext()).getDrawable("tagpickercontainer_righticon"));

        this.colorView = this.findViewById(R.id.go_tag_picker_color);
        this.imageView = (ImageView) this.findViewById(R.id.go_tag_picker_image);
        this.label = (TextView) this.findViewById(R.id.go_tag_picker_tag);
        this.label.setTextColor(ThemeManager.getInstance(getContext())
                .getColor("tagpickercontainer_text_selected"));
        this.setOnClickListener(this);
        // The list lives only inside the popup; its adapter is attached later, in bind.
        final ListView listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setBackgroundColor(ThemeManager.getInstance(context).getColor("transparent"));
        listView.setCacheColorHint(ThemeManager.getInstance(context).getColor("transparent"));
        listView.setFadingEdgeLength(0);
        listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        listView.setSelector(ThemeManager.getInstance(getContext()).buildStateListDrawable("tagpickercontainer_background",
                "tagpickercontainer_background_pressed", "tagpickercontainer_background_opened"));
        listView.setOnItemClickListener(this);

        this.popup = new PopupWindow(listView);
        Drawable background = new RoundedBackgroundDrawable(getContext(),
                getResources().getDimensionPixelSize(R.dimen.picker_width) / 2);
        background.setColorFilter(new PorterDuffColorFilter(ThemeManager.getInstance(getContext()).getColor(
                "tagpickercontainer_background_opened"), PorterDuff.Mode.SRC_ATOP));
        this.popup.setBackgroundDrawable(background);
        // Outside touches plus focus mean a tap outside the list dismisses the popup. Dismissal
        // runs TagPickerDismissListener, which resets this button's look.
        this.popup.setOutsideTouchable(true);
        this.popup.setFocusable(true);
        this.popup.setOnDismissListener(new TagPickerDismissListener(this));

        // The layout listener is registered only while the observer is alive; adding a listener to
        // a dead observer throws.
        final ViewTreeObserver vto = this.getViewTreeObserver();
        if (vto.isAlive()) {
            @SuppressWarnings("deprecation")
            final TagPickerLayoutListener layoutListener = new TagPickerLayoutListener(this);
            vto.addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void onClick(final View v) {
        // Toggles the popup. Opening it needs bind to have run with a non-empty tag list, because
        // the adapter is created only there. With no tags the view is GONE and cannot be clicked.
        if (this.popup.isShowing()) {
            this.popup.dismiss();
        } else {
            this.popup.showAsDropDown(this);
            this.setSelected(true);
            this.invalidate();
            // Redraws the rows so the selected-row highlight in TagPickerAdapter matches the
            // filter's current tag.
            this.adapter.notifyDataSetChanged();

        }
    }

    /**
     * position indexes the bound tag list. A null entry stands for no tag and shows the translated
     * default label. Entries must be VenueTag or the cast fails.
     */
    public final void selectTag(int position) {
        final VenueTag tag = (VenueTag) this.tags.get(position);
        BitmapDrawable tagImage = tag != null ? MapPin.loadTagIcon(getContext(), tag.id, tag.iconSuffix) : null;

        // A tag icon, when found, replaces the colour swatch. Otherwise the swatch shows the tag
        // colour, or 0, which is fully transparent, for the null entry.
        if (tagImage != null) {
            this.imageView.setImageDrawable(tagImage);
            this.imageView.setVisibility(View.VISIBLE);
            this.colorView.setVisibility(View.INVISIBLE);
        } else {
            this.colorView.setBackgroundColor(tag != null ? tag.color : 0);
            this.imageView.setVisibility(View.INVISIBLE);
            this.colorView.setVisibility(View.VISIBLE);

        }
        this.label.setText(tag != null ? tag.name.toUpperCase() : Translations.getInstance(this.getContext())
                .getString(51300).toUpperCase());
        // The popup closes and the filter updates before the listener fires, so the listener reads
        // the new selection.
        this.popup.dismiss();
        this.tagSource.setSelectedTag(tag);
        this.listener.onFilterChanged();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        this.selectTag(position);
    }

    public final void bind(final TagFilter tagSource, OnFilterChangedListener listener) {
        this.tagSource = tagSource;
        this.listener = listener;

        // A null or empty tag list hides the picker and leaves the adapter and popup size unset.
        this.tags = tagSource.getTags();
        if (tags == null || tags.size() == 0) {
            setVisibility(View.GONE);
        } else {

            // A selected tag missing from the current list is cleared, so neither the button nor
            // the highlight points at an absent tag. contains compares with equals.
            if (!this.tags.contains(this.tagSource.getSelectedTag())) {
                this.tagSource.setSelectedTag(null);
            }

            // Uses the same icon, swatch and label logic as selectTag, but does not dismiss the
            // popup or notify the listener.
            VenueTag tag = (VenueTag) tagSource.getSelectedTag();

            BitmapDrawable tagImage = tag != null ? MapPin.loadTagIcon(getContext(), tag.id, tag.iconSuffix) : null;

            if (tagImage != null) {
                this.imageView.setImageDrawable(tagImage);
                this.imageView.setVisibility(View.VISIBLE);
                this.colorView.setVisibility(View.INVISIBLE);
            } else {
                this.colorView.setBackgroundColor(tag != null ? tag.color : 0);
                this.imageView.setVisibility(View.INVISIBLE);
                this.colorView.setVisibility(View.VISIBLE);

            }
            this.label.setText(tag != null ? tag.name.toUpperCase() : Translations.getInstance(this.getContext())
                    .getString(51300).toUpperCase());

            final ListView listView = (ListView) this.popup.getContentView();
            this.adapter = new TagPickerAdapter(this, this.getContext(), this.tags);
            listView.setAdapter(this.adapter);
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(metrics);

            final int padding = getResources().getDimensionPixelSize(R.dimen.picker_padding);

            // The popup takes half the screen width minus both paddings: a 1080 px screen with 16
            // px padding gives 540 - 32 = 508 px.
            this.popup.setWidth(metrics.widthPixels / 2 - padding * 2);
            final int rowHeight = getResources().getDimensionPixelSize(R.dimen.tagpicker_list_height);
            final int maxHeight = metrics.heightPixels / 2;

            // Height is capped at half the screen. With 48 px rows on a 1920 px screen, 20 tags
            // need 960 px and wrap, while 21 tags need 1008 px and are clipped to 960 px and
            // scroll.
            if (rowHeight * tags.size() > maxHeight) {
                this.popup.setHeight(maxHeight);
            } else {
                this.popup.setHeight(LayoutParams.WRAP_CONTENT);
            }

        }
    }
}
