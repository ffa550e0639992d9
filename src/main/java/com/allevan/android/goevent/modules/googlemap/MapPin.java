/*
 * Ties one Google Maps marker to the venue data and tag it shows, and draws the marker's icon. The
 * factories add the marker to the map. The setters change only the pin's own fields, so title and
 * snippet reach the marker only at construction. refreshIcon picks an anchor and a state, builds
 * an icon by tinting bundled pin drawables and overlaying a tag icon or an inner pin, and caches
 * the result in the app image cache. The static colour filter cache and paint are shared by all
 * pins.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.AppHelper;
import android.util.SparseArray;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.allevan.android.goevent.goframework.config.DrawableResources;
import com.allevan.android.goevent.goframework.config.ThemeManager;
import com.allevan.android.goevent.goframework.config.VenueTag;

import java.util.Locale;

import net.bime.R;

/**
 * A GOEvent map pin. Wraps an object that contains information related to
 * this pin (venue id, title, etc...)
 */
public final class MapPin {
    /**
     * Starts empty so pins made by create can be filled through the setters; createWithInfo
     * replaces it with the caller's object.
     */
    private VenueInfo info = new VenueInfo();
    private VenueTag tag;
    private boolean flat;
    private int type;
    private final Marker marker;

    /**
     * Holds one PorterDuff filter per distinct tint colour; it is never cleared.
     */
    private static SparseArray<ColorFilter> colorFilterCache = new SparseArray<ColorFilter>();
    /**
     * A single paint reused by every decodeTinted call, which sets its colour filter before each
     * draw.
     */
    private static Paint pinPaint = new Paint();

    public static final BitmapDrawable loadTagIcon(final Context context, final int tagId, final String suffix) {
        // For tag 12 with suffix "a" this asks for "venuetag_12_a". Callers treat a null drawable
        // as having no icon.
        return DrawableResources.getInstance(context).getImageDrawable(
                String.format(Locale.US, "venuetag_%s_%s", tagId, suffix));
    }

    /**
     * Creates a new empty map pin.
     * 
     * @param map The map this pin will belong to.
     * @param position The position of the pin.
     * @return The new map pin.
     */
    public static MapPin create(final GoogleMap map, final LatLng position) {
        return new MapPin(map.addMarker(new MarkerOptions().position(position)));
    }

    /**
     * Creates a new map pin from a venue info object.
     * 
     * @param map The map this pin will belong to.
     * @param venueInfo The venue info object.
     * @return The new map pin.
     * @throws IllegalArgumentException if one of the coordinates
     *             is null.
     */
    public static MapPin createWithInfo(final GoogleMap map, final VenueInfo venueInfo) {
        // Checked before addMarker, so invalid input leaves no marker on the map.
        if (venueInfo.latitude == null || venueInfo.longitude == null) {
            throw new IllegalArgumentException("Latittude or Longitude cannot be null in VenueInfos");
        }

        return new MapPin(map.addMarker(new MarkerOptions().position(new LatLng(venueInfo.latitude.doubleValue(),
                venueInfo.longitude.doubleValue()))), venueInfo);
    }

    private MapPin(final Marker marker) {
        this.marker = marker;
    }

    private MapPin(final Marker marker, final VenueInfo venueInfo) {
        this.info = venueInfo;
        this.marker = marker;
        // Title and snippet are copied to the marker only here. Later calls to setTitle or
        // setSnippet change the info object but not the marker.
        this.marker.setTitle(venueInfo.title);
        this.marker.setSnippet(venueInfo.snippet);
    }

    public final String getId() {
        return this.marker.getId();
    }

    public final void setVenueId(int id) {
        this.info.venueId = id;
    }

    public final void setTitle(String title) {
        this.info.title = title;
    }

    public final void setSnippet(String snippet) {
        this.info.snippet = snippet;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    public final void setFlat(boolean flat) {
        this.flat = flat;
    }

    public final void setDescription(String description) {
        this.info.description = description;
    }

    public final void setTag(VenueTag tag) {
        this.tag = tag;
    }

    /**
     * Gets the marker associated with this pin.
     */
    public final Marker getMarker() {
        return marker;
    }

    /**
     * Sets the visibility of the marker associated with this pin.
     */
    public final void setVisible(boolean visible) {
        this.marker.setVisible(visible);
    }

    /**
     * Gets the title of this map pin or null if it is not set.
     */
    public final String getTitle() {
        return this.info.title;
    }

    /**
     * Gets the snippet of this map pin or null if it is not set.
     */
    public final String getSnippet() {
        return this.info.snippet;
    }

    public final String getDescription() {
        return this.info.description;
    }

    public final int getVenueId() {
        return this.info.venueId;
    }

    public final void refreshIcon(final Context context, boolean isSelected) {
        // Reset first so a pin that was flat stands up again when it is selected or standing; only
        // the flat branch turns it back on.
        marker.setFlat(false);

        // The state is 1 for selected, 2 for flat and 3 for standing. It is not the type field,
        // which getType returns and this method leaves unchanged.
        final int state;
        if (isSelected) {
            // A bottom-centre anchor puts the tip of a standing pin on its position; flat pins are
            // centred instead.
            marker.setAnchor(0.5f, 1f);
            state = 1;
        } else {
            if (flat) {
                marker.setAnchor(0.5f, 0.5f);
                marker.setFlat(true);
                state = 2;
            } else {
                marker.setAnchor(0.5f, 1f);
                state = 3;
            }
        }

        final String cacheKey;
        if (this.tag != null) {
            // The key holds only the tag id and the index state - 1, so colours are not part
            // of it. For example, tag 12 selected gives "map_pin_12_0", and no tag flat gives
            // "map_pin_1".
            cacheKey = String.format(Locale.US, "map_pin_%d_%d", this.tag.id, state - 1);
        } else {
            cacheKey = String.format(Locale.US, "map_pin_%d", state - 1);
        }

        // A recycled cached bitmap counts as missing and is rebuilt.
        Bitmap bitmap = AppHelper.getImageCache(context).get(cacheKey);

        final int mainColor = ThemeManager.getInstance(context).getColor("button_background_pressed");
        final int tertiaryColor = ThemeManager.getInstance(context).getColor("button_background");

        if (bitmap == null || bitmap.isRecycled()) {
            // With no tag, the icon is a tinted pin shape with the flat-pin drawable inside, or a
            // scaled flat pin on a flat pin when flat.
            if (this.tag == null) {
                // Default goevent pin
                if (isSelected) {
                    bitmap = createDefaultPin(context.getResources(), tertiaryColor, mainColor, true);
                } else {
                    if (flat) {
                        bitmap = createFlatPin(context.getResources(), tertiaryColor, mainColor);
                    } else {
                        bitmap = createDefaultPin(context.getResources(), tertiaryColor, mainColor, false);
                    }
                }
            } else {
                // Tag pin
                final BitmapDrawable image = MapPin.loadTagIcon(context, tag.id, tag.iconSuffix);
                // A tag colour of 0 falls back to the theme main colour.
                final int pinColor = tag.color != 0 ? tag.color : mainColor;

                if (isSelected) {
                    if (image != null) {
                        // A tag icon takes the place of the inner pin on the selected pin shape,
                        // at the selected vertical offset.
                        bitmap = overlayBitmap(decodeTinted(context.getResources(), R.drawable.maps_default_pin_selected,
                                tertiaryColor), image.getBitmap(), context.getResources().getDimensionPixelOffset(
                                R.dimen.maps_pin_offset_selected));
                    } else {
                        bitmap = createDefaultPin(context.getResources(), tertiaryColor, pinColor, true);
                    }
                } else {
                    if (flat) {
                        if (image != null) {
                            // A flat tag pin with an icon uses the icon bitmap itself, untinted
                            // and unscaled.
                            bitmap = image.getBitmap();
                        } else {
                            bitmap = createFlatPin(context.getResources(), tertiaryColor, pinColor);
                        }
                    } else {
                        if (image != null) {
                            bitmap = overlayBitmap(
                                    decodeTinted(context.getResources(), R.drawable.maps_default_pin, tertiaryColor),
                                    image.getBitmap(), context.getResources().getDimensionPixelOffset(
                                            R.dimen.maps_pin_offset));
                        } else {
                            bitmap = createDefaultPin(context.getResources(), tertiaryColor, pinColor, false);
                        }
                    }

                }

            }

            // From then on, every pin with the same key shares this one bitmap.
            AppHelper.getImageCache(context).put(cacheKey, bitmap);
        }

        this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    /**
     * Redraws a fresh decode through an SRC_IN filter, so each opaque pixel takes the tint while
     * its alpha is kept. It then recycles the decoded copy and returns only the new ARGB_8888
     * bitmap.
     */
    private static Bitmap decodeTinted(final Resources resources, final int iconDrawableId, final int tint) {
        Bitmap source = BitmapFactory.decodeResource(resources, iconDrawableId);
        ColorFilter colorFilter = colorFilterCache.get(tint);

        if (colorFilter == null) {
            colorFilter = new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN);
            colorFilterCache.put(tint, colorFilter);
        }

        pinPaint.setColorFilter(colorFilter);
        final Bitmap tintedB = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas tintedC = new Canvas(tintedB);
        tintedC.drawBitmap(source, 0, 0, pinPaint);

        source.recycle();
        return tintedB;
    }

    /**
     * Draws marker over base into a new bitmap of base's size, centred horizontally and
     * markerOffset pixels from the top. Base is recycled; marker is not. A 60 px base with a 20 px
     * marker puts it at x = 30 - 10 = 20.
     */
    private static Bitmap overlayBitmap(final Bitmap base, final Bitmap marker, final int markerOffset) {
        final Bitmap outb = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas cv = new Canvas(outb);
        cv.drawBitmap(base, 0, 0, null);
        cv.drawBitmap(marker, (base.getWidth() / 2) - (marker.getWidth() / 2), markerOffset, null);
        base.recycle();
        return outb;
    }

    /**
     * Places the flat-pin drawable, tinted mainColor, inside a pin shape tinted tertiaryColor,
     * using the offset dimension that matches the selected or normal shape.
     */
    private static Bitmap createDefaultPin(final Resources resources, final int tertiaryColor, final int mainColor,
            final Boolean isSelected) {

        final Bitmap bgBmp = decodeTinted(resources,
                isSelected ? R.drawable.maps_default_pin_selected : R.drawable.maps_default_pin, tertiaryColor);
        final Bitmap iconBmp = MapPin.decodeTinted(resources, R.drawable.maps_default_flat_pin, mainColor);

        return overlayBitmap(bgBmp, iconBmp, resources
                .getDimensionPixelOffset(isSelected ? R.dimen.maps_pin_offset_selected : R.dimen.maps_pin_offset));

    }

    /**
     * Layers a smaller flat pin over a full-size one, both from the same drawable. A 100 px
     * background gives a 70 px icon placed (100 - 70) / 2 = 15 px down and, through
     * overlayBitmap's centring, 50 - 35 = 15 px across, so it sits in the middle.
     */
    private static Bitmap createFlatPin(final Resources resources, final int tertiaryColor, final int mainColor) {
        final int FLAT_PIN_SCALE = 70; // Size of flat pin as
                                       // a percentage of the marker size
        final Bitmap bgBmp = MapPin.decodeTinted(resources, R.drawable.maps_default_flat_pin, tertiaryColor);

        final Bitmap sourceB = decodeTinted(resources, R.drawable.maps_default_flat_pin, mainColor);
        final int actualFlatSize = (int) (bgBmp.getWidth() * (FLAT_PIN_SCALE / 100.0D));
        // The icon is square, with both sides taken from the background's width.
        final Bitmap iconBmp = Bitmap.createScaledBitmap(sourceB, actualFlatSize, actualFlatSize, false);

        return overlayBitmap(bgBmp, iconBmp, (bgBmp.getWidth() - actualFlatSize) / 2);
    }
}
