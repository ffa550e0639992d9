/*
 * Builds the left menu from themed images: fixed and scrollable header and footer layers, a
 * sponsor button, then rows of feature buttons. Each optional layer appears only when its drawable
 * exists, and the heights of the header, footer and sponsor images become paddings around the
 * other content. Feature cells are added row by row until the next button image is missing; then
 * the tiled menu background is set and its width goes to the width listener. Hidden features are
 * skipped through tabExists, and clicks go to sponsor and feature listeners built with this
 * fragment.
 */
package com.allevan.android.goevent.root.mobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.AppHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allevan.android.goevent.gcframework.graphics.ResourceDrawable;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.config.ConfigManager;
import com.allevan.android.goevent.goframework.config.DrawableResources;
import com.allevan.android.goevent.goframework.config.ThemeManager;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.goframework.config.maps.MapManager;
import com.allevan.android.goevent.goframework.widget.TiledBitmapDrawable;

import java.util.Locale;

import net.bime.R;

public class LeftMenuFragment extends BaseFragment {

    /**
     * Told the width of leftmenu_background once the feature rows are built; when null, nothing is
     * reported.
     */
    private LeftMenuWidthListener widthListener;
    /**
     * Row width budget for feature cells: the width of the features background bitmap, or of
     * leftmenu_background when that is absent.
     */
    private int menuWidth;
    /**
     * Set through setMenuListener and package-visible, so classes in this package can read it.
     */
    MenuListener menuListener;

    private View.OnClickListener sponsorClickListener = new SponsorClickListener(this);
    private View.OnClickListener featureClickListener = new FeatureClickListener(this);

    @Override
    protected final String getAnalyticsName() {
        return "/menu";
    }

    @Override
    public final boolean hasActionBar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ui = inflater.inflate(R.layout.left_menu, container, false);

        final String themeSuffix = ThemeManager.getInstance(getActivity()).getSuffix();

        // Header layers are lifted by this many pixels through a negative top margin, and the
        // offsets below subtract it back.
        final int negativeMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.ios7_negative_margin);
        int offsetHeader = 0;
        int offsetFooter = 0;
        int offsetSponsor = 0;
        Bitmap background;

        ImageView imageViewSponsor = (ImageView) ui.findViewById(R.id.sponsor);
        applyButtonImage(imageViewSponsor, String.format("leftmenu_sponsor_button_%s", themeSuffix));
        imageViewSponsor.setContentDescription(Translations.getInstance(getActivity().getApplicationContext()).get(100402));

        // Without a sponsor image offsetSponsor stays 0 and no listener is set; otherwise the
        // image height becomes bottom padding for the footer layers or the features area.
        if (imageViewSponsor.getDrawable() != null) {
            offsetSponsor = imageViewSponsor.getDrawable().getMinimumHeight();

            String sponsorLink = Translations.getInstance(getActivity()).get(100401);
            // With an empty sponsorLink the image is shown but cannot be clicked.
            if (TextUtils.isEmpty(sponsorLink)) {
                imageViewSponsor.setClickable(false);
            }
            else {
                imageViewSponsor.setOnClickListener(sponsorClickListener);
            }
        }

        ImageView imageViewHeaderBackground = findLayerView("leftmenu_header_background", R.id.header_fixed_background, ui);
        ImageView imageViewHeaderForeground = findLayerView(String.format("leftmenu_header_fixed_%s", themeSuffix), R.id.header_fixed_foreground, ui);

        if (imageViewHeaderBackground != null)
            ((FrameLayout.LayoutParams) imageViewHeaderBackground.getLayoutParams()).topMargin = -negativeMargin;

        if (imageViewHeaderForeground != null)
            ((FrameLayout.LayoutParams) imageViewHeaderForeground.getLayoutParams()).topMargin = -negativeMargin;

        // The header offset is the foreground height less the lift: a 120 px image lifted 20 px
        // covers 100 px of content.
        if (imageViewHeaderForeground != null && imageViewHeaderForeground.getDrawable() != null)
            offsetHeader = imageViewHeaderForeground.getDrawable().getMinimumHeight() - negativeMargin;

        ImageView imageViewScrollableHeader = findLayerView(String.format("leftmenu_header_scrollable_%s", themeSuffix), R.id.header_scrollable, ui);

        ImageView imageViewFooterBackground = findLayerView("leftmenu_footer_background", R.id.footer_fixed_background, ui);
        ImageView imageViewFooterForeground = findLayerView(String.format("leftmenu_footer_fixed_%s", themeSuffix), R.id.footer_fixed_foreground, ui);

        if (imageViewFooterForeground != null && imageViewFooterForeground.getDrawable() != null)
            offsetFooter = imageViewFooterForeground.getDrawable().getMinimumHeight();

        View viewFeaturesLayout = ui.findViewById(R.id.features_layout);
        ImageView imageViewScrollableFooter = findLayerView(String.format("leftmenu_footer_scrollable_%s", themeSuffix), R.id.footer_scrollable, ui);

        // A scrollable footer takes padding for both the fixed footer and the sponsor. Otherwise
        // the features layout is padded by both instead.
        if (imageViewScrollableFooter != null) {
            imageViewScrollableFooter.setPadding(0, 0, 0, offsetFooter + offsetSponsor);
        } else {
            // Keeps the current top padding; the header step below reads this bottom padding back,
            // so it has to run after this one.
            viewFeaturesLayout.setPadding(0, viewFeaturesLayout.getPaddingTop(), 0, offsetFooter + offsetSponsor);
        }

        if (imageViewScrollableHeader != null) {
            // A positive header offset pads the scrollable header; with no fixed foreground the
            // scrollable header is lifted instead, like the fixed layers.
            if (offsetHeader > 0)
                imageViewScrollableHeader.setPadding(0, offsetHeader, 0, 0);
            else if (imageViewHeaderForeground == null)
                ((LinearLayout.LayoutParams) imageViewScrollableHeader.getLayoutParams()).topMargin = -negativeMargin;
        } else {
            ui.findViewById(R.id.features_layout).setPadding(0, offsetHeader, 0, viewFeaturesLayout.getPaddingBottom());
        }

        // The fixed footer layers get bottom padding equal to the sponsor height.
        if (imageViewFooterForeground != null)
            imageViewFooterForeground.setPadding(0, 0, 0, offsetSponsor);

        if (imageViewFooterBackground != null)
            imageViewFooterBackground.setPadding(0, 0, 0, offsetSponsor);

        Drawable featuresBackground = DrawableResources.getInstance(getActivity()).getDrawable("leftmenu_features_background");
        if (featuresBackground != null) {
            // The background goes on ui itself when ui is the menu content view, and otherwise on
            // that child.
            AppHelper.setBackground(ui.getId() == R.id.left_menu_content ? ui : ui.findViewById(R.id.left_menu_content), featuresBackground);
            // The features background must be a BitmapDrawable for this cast.
            background = ((BitmapDrawable) featuresBackground).getBitmap();
        } else
            // Without it, the rows take the width of the menu's own background (reported below).
            background = DrawableResources.getInstance(getActivity()).getBitmap("leftmenu_background");

        menuWidth = background.getWidth();

        ViewGroup menuContent = (ViewGroup) ui.findViewById(R.id.left_menu_content);
        // Feature order is fixed here; the translated descriptions are a comma list matched to the
        // features by the same index i.
        String[] featureKeys = "discover,shows,artists,maps,tickets,network,infos".split(",");
        String[] featureDescriptions = Translations.getInstance(getActivity().getApplicationContext()).get(100400).split(",");

        // The first row is added before any cell, so it exists even when no cell is added.
        ViewGroup rowLayout = (ViewGroup) inflater.inflate(R.layout.left_menu_feature_row, menuContent, false);
        menuContent.addView(rowLayout);
        int remainingWidth = menuWidth;
        String suffix = ThemeManager.getInstance(getActivity()).getSuffix();
        int imageIndex = 0;
        // imageIndex counts button images and i indexes features. Both advance for a hidden feature. Only
        // imageIndex advances when a disabled image is shown, so that feature moves on to the next image.
        int i = 0;

        // Cells are added until no button image is found for the next index
        while (true) {
            String featureKey;

            // Past the last feature key, cells still appear, with no tag or click listener, as
            // long as button images exist.
            if (i < featureKeys.length) {
                featureKey = featureKeys[i];

                // A hidden feature still uses up its button image index
                if (!tabExists(getActivity(), featureKey)) {
                    imageIndex++;
                    i++;
                    continue;
                }
            } else {
                featureKey = null;
            }

            ImageView cell = (ImageView) inflater.inflate(R.layout.left_menu_feature_cell, rowLayout, false);

            // A feature with no description entry gets no content description.
            if (i < featureDescriptions.length)
                cell.setContentDescription(featureDescriptions[i]);

            final String imageKey = String.format(Locale.US, "leftmenu_features_button_%d_%s", imageIndex, suffix);
            // Results: 1 shows the button and moves to the next feature; 2 shows the disabled
            // image and keeps the feature for the next image; 3 means no image at all and ends the
            // menu.
            int result = applyButtonImage(cell, imageKey);
            if (result == 1)
                i++;
            else if (result == 3) {
                // The only way out of the loop: the menu background is tiled behind the whole menu
                // and its width, not menuWidth, is reported. The cell inflated on this pass is not
                // added.
                background = DrawableResources.getInstance(getActivity()).getBitmap("leftmenu_background");
                AppHelper.setBackground(ui, new TiledBitmapDrawable(background));
                if (widthListener != null)
                    widthListener.onLeftMenuWidthComputed(background.getWidth());
                return ui;
            }

            if (featureKey != null) {
                cell.setTag(featureKey);
                cell.setOnClickListener(featureClickListener);
            }

            imageIndex++;

            // A new row starts when the cell is wider than what is left plus 1 px, and each cell
            // uses up its width less 1 px. With menuWidth 300 and 100 px cells, remaining goes
            // 300, 201, 102, 3, and the fourth cell (100 > 4) opens a new row.
            if (rowLayout == null || cell.getDrawable().getMinimumWidth() > remainingWidth + 1) {
                remainingWidth = menuWidth;
                rowLayout = (ViewGroup) inflater.inflate(R.layout.left_menu_feature_row, menuContent, false);
                menuContent.addView(rowLayout);
            }

            rowLayout.addView(cell);
            remainingWidth -= cell.getDrawable().getMinimumWidth() - 1;
        }
    }

    private static boolean tabExists(Activity activity, String featureKey) {
        // Only the part before the first slash names the tab, so "maps/x" is checked as maps.
        String[] parts = featureKey.split("/", 2);
        String tab;
        if (parts.length > 1)
            tab = parts[0];
        else
            tab = featureKey;

        // maps needs at least one map, network at least one of its three config values set, and
        // tickets a non-empty ticketing_provider_info; any other tab always exists.
        if ("maps".equalsIgnoreCase(tab)) {
            return MapManager.getInstance(activity).getMaps().size() > 0;
        } else if ("network".equalsIgnoreCase(tab)) {
            return !(TextUtils.isEmpty(ConfigManager.getInstance(activity).get("instagram_url"))
                    && TextUtils.isEmpty(ConfigManager.getInstance(activity).get("facebook_url"))
                    && TextUtils.isEmpty(ConfigManager.getInstance(activity).get("twitter_search")));
        } else if ("tickets".equalsIgnoreCase(tab)) {
            String ticketingProvider = ConfigManager.getInstance(activity).get("ticketing_provider_info");
            return ticketingProvider != null && !ticketingProvider.isEmpty();
        }

        return true;
    }

    /**
     * Sets the layer view's image only when the drawable exists; otherwise returns null and leaves
     * the view untouched, which callers read as the layer being absent.
     */
    private ImageView findLayerView(String fileName, int viewId, View parent) {
        Drawable drawable = DrawableResources.getInstance(getActivity()).getDrawable(fileName);
        if (drawable != null) {
            ImageView layerView = (ImageView) parent.findViewById(viewId);
            layerView.setImageDrawable(drawable);

            return layerView;
        }

        return null;
    }

    /**
     * Returns 1 when the named resource drawable is set, 2 when only its "_disabled" variant
     * exists, and 3 when neither does; for 2 and 3 the view is first made unclickable and
     * disabled.
     */
    private int applyButtonImage(ImageView imageView, String fileName) {
        ResourceDrawable resourceDrawable = DrawableResources.getInstance(getActivity().getApplicationContext()).getResourceDrawable(fileName);
        int result;

        if (resourceDrawable != null) {
            imageView.setImageDrawable(resourceDrawable);

            result = 1;
        } else {
            imageView.setClickable(false);
            imageView.setEnabled(false);

            Drawable drawable = DrawableResources.getInstance(getActivity().getApplicationContext()).getDrawable(fileName + "_disabled");
            if (drawable != null) {
                imageView.setImageDrawable(drawable);

                result = 2;
            } else
                result = 3;
        }

        return result;
    }

    /**
     * Must be set before onCreateView to receive the width, which is reported only there.
     */
    public final void setWidthListener(LeftMenuWidthListener widthListener) {
        this.widthListener = widthListener;
    }

    public final void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

}
