package com.allevan.android.goevent.goframework.config;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

import net.bime.R;
import theme.colors.ColorResources;

/**
 * Manage styles and colors.
 */
public final class ThemeManager implements Resettable {

	/**
	 * Singleton instance
	 */
	private static ThemeManager instance;

	/**
	 * Get the instance.
	 */
	public static ThemeManager getInstance(Context context) {
		// The first caller's context is the one kept; contexts passed on later calls are ignored.
		if (instance == null) {
			instance = new ThemeManager(context);
		}
		return instance;
	}

	private final HashMap<String, WeakReference<ColorStateList>> colorCache = new HashMap<String, WeakReference<ColorStateList>>();
	private final HashMap<String, Integer> colorValues = new HashMap<String, Integer>();
	private Context context;

	/**
	 * Private constructor. Reads every color resource declared in the theme colors class.
	 */
	private ThemeManager(Context con) {
		// The application context is kept so this long-lived singleton does not hold on to an
		// activity. The passed context is used only if no application context is returned.
		context = con.getApplicationContext();
		if (context == null) {
			context = con;
		}
		
		// Every declared field of theme.colors.ColorResources is read as a color resource id. The
		// field name becomes the key that getColor looks up.
		Field[] colorFields = ColorResources.class.getDeclaredFields();
		String[] keys = new String[colorFields.length];
		int[] values = new int[colorFields.length];

		for (int i = 0; i < colorFields.length; i++) {
			keys[i] = colorFields[i].getName();
			try {
				// getInt(null) reads a static field. Any failure, such as a field that is not an
				// int or an id with no color, stores transparent 0 for that key.
				values[i] = con.getResources().getColor(colorFields[i].getInt(null));
			} catch (Exception e) {
				values[i] = 0x00000000;
			}
		}

		for (int i = 0; i < colorFields.length; i++) {
			colorValues.put(keys[i], values[i]);
		}
	}

	/**
	 * Get the current color for {@code colorKey}
	 * 
	 * @param colorKey The key of the color.
	 * @return Color integer, or 0x00000000 if the key is not found.
	 */
	public int getColor(String colorKey) {
		// ensure we have a valid key
		int color = 0x00000000;
		// A null or unknown key gives transparent 0, so callers cannot tell a missing key from a
		// color that really is transparent.
		if (colorKey != null && colorValues.containsKey(colorKey)) {
			// retrieve the values stored in the cache
			color = colorValues.get(colorKey);
		}

		// if none of the colors match, return transparent
		return color;
	}

	/**
	 * The suffix of the themed image names: the language id where the app has themed images in
	 * that language, else "en".
	 */
	public String getSuffix() {
		String language = LanguageManager.getInstance(context).getLanguageId();
		for (Field field : R.drawable.class.getFields()) {
			if (field.getName().endsWith("_" + language)) {
				return language;
			}
		}
		return "en";
	}

	/**
	 * Set the separator look of {@code listView} to the default "list_cell_separator" color
	 * 
	 * @param listView The list to style.
	 */
	public void setListDivider(ListView listView) {
		setListDivider(listView, "list_cell_separator");
	}

	/**
	 * Set the separator look of {@code listView} to {@code separatorColor}
	 * 
	 * @param listView The list to style.
	 * @param separatorColor The new separator color.
	 */
	@SuppressWarnings("deprecation")
	public void setListDivider(ListView listView, String separatorColor) {
				
		// The divider is inset by cell_padding on the left and right only. Its thickness comes
		// from divider_height, not from the drawable.
		int inset = context.getResources().getDimensionPixelSize(R.dimen.cell_padding);
		// A radius of 0 means no corner radius resource is read.
		Drawable border = createGradientDrawable(getColor(separatorColor), GradientDrawable.RECTANGLE, 0);
		InsetDrawable insetDrawable = new InsetDrawable(border, inset, 0, inset, 0);
		listView.setDivider(insetDrawable);
		listView.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.divider_height));
	}

	/**
	 * Get the color state list from the default color names for buttons.
	 */
	public ColorStateList getButtonTextColors() {
		int n = getColor("button_text");
		int p = getColor("button_text_pressed");
		int d = getColor("button_text_disabled");

		// The key is built from the resolved color ints, so a theme change that alters any color
		// misses the cache. For example, n=0xFFFFFFFF, p=0xFF000000 and d=0 give "-1--16777216-0".
		// Locale.US keeps the digits ASCII.
		String key = String.format(Locale.US, "%d-%d-%d", n, p, d);
		// Entries are weak references, so a list nobody else holds may have been collected. In
		// that case it is rebuilt and stored again.
		WeakReference<ColorStateList> cached = colorCache.get(key);
		ColorStateList colorStateList;
		if (cached != null) {
			colorStateList = cached.get();
			if (colorStateList != null) {
				return colorStateList;
			}
		}

		int[][] states = new int[3][];
		int[] colors = new int[3];

		// ColorStateList uses the first entry that matches. Disabled comes before pressed, so a
		// disabled view never shows the pressed color, and the wildcard must stay last as the
		// fallback.
		states[0] = new int[] { -android.R.attr.state_enabled };
		colors[0] = d;
		states[1] = new int[] { android.R.attr.state_pressed };
		colors[1] = p;
		states[2] = StateSet.WILD_CARD;
		colors[2] = n;

		colorStateList = new ColorStateList(states, colors);
		colorCache.put(key, new WeakReference<ColorStateList>(colorStateList));

		return colorStateList;
	}	


	/**
	 * Get the drawable state list from the default color names for buttons.
	 */
	public Drawable getButtonBackground() {
		// The last argument is a dimension resource id, not a pixel value.
		return getStateDrawable("button_background", "button_background_pressed", "button_background_selected",
				"button_background_disabled", GradientDrawable.RECTANGLE, R.dimen.button_radius_size);
	}
	
	/**
	 * Get the drawable state list from the default colors for buttons in "Friends Finder".
	 */
	public Drawable getFriendsFinderButtonBackground() {
		// Rounded corners
		return getStateDrawable("button_background", "button_background_pressed", "button_background_selected",
				"button_background_disabled", GradientDrawable.RECTANGLE, R.dimen.friends_finder_onboard_cta_button_corner_radius);
	}	
	
	/**
	 * A radius of 0 skips setCornerRadius, so the oval is not rounded further.
	 */
	public Drawable getOutlinedButtonBackground() {
		// Oval shape, no corner radius
		return getStateDrawable("button_background", "button_background_pressed", "button_background_selected",
				"button_background_disabled", GradientDrawable.OVAL, 0);
	}

	/**
	 * Get the drawable state list from color names. Note that you can pass null for any state you don't
	 * intend to be part of the state list.
	 */
	public Drawable getStateDrawable(String normal, String pressed, String highlighted, String disabled) {
		// Rounded Corners
		return getStateDrawable(normal, pressed, highlighted, disabled, GradientDrawable.RECTANGLE, R.dimen.button_radius_size);
	}
	
	/**
	 * Get the drawable state list from color names. Note that you can pass null for any state you don't
	 * intend to be part of the state list.
	 */
	public Drawable getStateDrawable(String normal, String pressed, String highlighted, String disabled, int innerShape, int radius) {
		StateListDrawable d = null;
		// A null normal color returns null rather than an empty drawable.
		if (normal != null) {
			d = new StateListDrawable();

			// StateListDrawable picks the first matching entry. Disabled goes first and the
			// wildcard goes last; any entry added after the wildcard would never be reached.
			if (disabled != null) {
				d.addState(new int[] { -android.R.attr.state_enabled }, createGradientDrawable(getColor(disabled), innerShape, radius));
			}

			if (pressed != null) {
				d.addState(new int[] { android.R.attr.state_pressed }, createGradientDrawable(getColor(pressed), innerShape, radius));
			}

			// The highlighted color serves both the focused state and the selected state.
			if (highlighted != null) {
				d.addState(new int[] { android.R.attr.state_focused }, createGradientDrawable(getColor(highlighted), innerShape, radius));
			}

			if (highlighted != null) {
				d.addState(new int[] { android.R.attr.state_selected }, createGradientDrawable(getColor(highlighted), innerShape, radius));
			}

			d.addState(StateSet.WILD_CARD, createGradientDrawable(getColor(normal), innerShape, radius));
		}

		return d;
	}

	/**
	 * Get the default stroked drawable state list, usually used for buttons.
	 */
	public Drawable getDefaultButtonDrawable() {
		// Same state order as getStateDrawable, but each state is drawn as an outline.
		StateListDrawable d = new StateListDrawable();

		d.addState(new int[] { -android.R.attr.state_enabled }, createStrokeDrawable(getColor("button_background_disabled")));
		d.addState(new int[] { android.R.attr.state_pressed }, createStrokeDrawable(getColor("button_background_pressed")));
		d.addState(new int[] { android.R.attr.state_focused }, createStrokeDrawable(getColor("button_background_selected")));
		d.addState(new int[] { android.R.attr.state_selected }, createStrokeDrawable(getColor("button_background_selected")));
		d.addState(StateSet.WILD_CARD, createStrokeDrawable(getColor("button_background")));

		return d;
	}

	/**
	 * Shortcut to {@code getColorStateList(normalColor, null, null)}
	 */
	public ColorStateList getColorStateList(String normalColor) {
		return getColorStateList(normalColor, null, null);
	}

	/**
	 * Shortcut to {@code getColorStateList(normalColor, pressedColor, null)}
	 */
	public ColorStateList getColorStateList(String normalColor, String pressedColor) {
		return getColorStateList(normalColor, pressedColor, null);
	}

	/**
	 * Build a ColorStateList with the different colors passed. A state whose color is transparent is left out. The
	 * pressed color is also used for the focused state.
	 */
	public ColorStateList getColorStateList(String normalColor, String pressedColor, String selectedColor) {
		// A null normal color returns null, not an empty list.
		if (normalColor == null) {
			return null;
		}

		int n = getColor(normalColor);
		int p = getColor(pressedColor);
		int s = getColor(selectedColor);
		int h = getColor(pressedColor);
		ColorStateList colorStateList;

		// The key holds four resolved ints, so it can never collide with the three-part keys used
		// by getButtonTextColors.
		String key = String.format(Locale.US, "%d-%d-%d-%d", n, p, s, h);
		WeakReference<ColorStateList> cached = colorCache.get(key);
		if (cached != null) {
			colorStateList = cached.get();
			if (colorStateList != null) {
				return colorStateList;
			}
		}

		int[][] states;
		int[] colors;
		// A state whose color is 0 gets no entry, so that state falls through to a later entry or
		// to the normal color. Pressed is listed before selected, so a view that is both pressed
		// and selected shows the pressed color.
		if (p != 0) {
			if (s != 0) {
				if (h != 0) {
					states = new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_selected }, new int[] { android.R.attr.state_focused }, StateSet.WILD_CARD};
					colors = new int[] { p, s, h, n };
				} else {
					states = new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_selected }, StateSet.WILD_CARD };
					colors = new int[] { p, s, n };
				}
			} else if (h != 0) {
				states = new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_focused }, StateSet.WILD_CARD };
				colors = new int[] { p, h, n };
			} else {
				states = new int[][] { new int[] { android.R.attr.state_pressed }, StateSet.WILD_CARD };
				colors = new int[] { p, n };
			}
		} else if (s != 0) {
			if (h != 0) {
				states = new int[][] { new int[] { android.R.attr.state_selected }, new int[] { android.R.attr.state_focused }, StateSet.WILD_CARD };
				colors = new int[] { s, h, n };
			} else {
				states = new int[][] { new int[] { android.R.attr.state_selected }, StateSet.WILD_CARD };
				colors = new int[] { s, n };
			}
		} else if (h != 0) {
			states = new int[][] { new int[] { android.R.attr.state_focused }, StateSet.WILD_CARD };
			colors = new int[] { h, n };
		} else {
			states = new int[][] { StateSet.WILD_CARD };
			colors = new int[] { n };
		}

		colorStateList = new ColorStateList(states, colors);
		colorCache.put(key, new WeakReference<ColorStateList>(colorStateList));

		return colorStateList;
	}

	/**
	 * Get a StateListDrawable from 2 color values matching two of the states of a checkbox. Use only the first state in
	 * state list if selected color name is null.
	 */
	public StateListDrawable getStateListDrawable(String uncheckedColor, String checkedColor) {
		// The checked color is passed as the pressed color, and the selected color is null, so no
		// disabled or selected entries are added.
		return buildStateListDrawable(uncheckedColor, checkedColor, null);
	}

	/**
	 * Get a StateListDrawable from 3 color values in this order : not selected, pressed and selected. If you want an
	 * attribute to be non-transparent, you have to pass a non-null color, even if it is the same than another state.
	 */
	public StateListDrawable buildStateListDrawable(String normalColor, String pressedColor, String selectedColor) {
		StateListDrawable stateList = null;
		if (normalColor != null) {
			stateList = new StateListDrawable();

			if (selectedColor != null) {
				// A disabled view uses the selected color. A radius of 0 means square corners.
				stateList.addState(new int[] { -android.R.attr.state_enabled }, createGradientDrawable(getColor(selectedColor), GradientDrawable.RECTANGLE, 0));
			}

			if (pressedColor != null) {
				// Pressed matches only when the view is not selected, and selected matches only
				// when it is not pressed. A view that is both pressed and selected therefore shows
				// the focused color or the normal color.
				stateList.addState(new int[] { android.R.attr.state_pressed, -android.R.attr.state_selected }, 
						createGradientDrawable(getColor(pressedColor), GradientDrawable.RECTANGLE, 0));
			}

			if (selectedColor != null) {
				stateList.addState(new int[] { android.R.attr.state_selected, -android.R.attr.state_pressed },
						createGradientDrawable(getColor(selectedColor), GradientDrawable.RECTANGLE, 0));
			}

			if (pressedColor != null) {
				stateList.addState(new int[] { android.R.attr.state_focused }, createGradientDrawable(getColor(pressedColor),
						GradientDrawable.RECTANGLE, 0));
			}

			stateList.addState(StateSet.WILD_CARD, createGradientDrawable(getColor(normalColor), GradientDrawable.RECTANGLE, 0));
		}

		return stateList;
	}

	/**
	 * Clear the color state list cache.
	 */
	@Override
	public void reset(Context context) {
		// Only the color state list cache is cleared. The colors in colorValues stay as they were
		// read in the constructor.
		colorCache.clear();
	}

	// Gradient Drawable with a color and corner radius defined by a dimension resource.
	private GradientDrawable createGradientDrawable(int color, int shape, int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        
        // Rectangle / Oval / Line / Ring
        gradientDrawable.setShape(shape);
        
        // Set radius if corner radius is different than 0
        if (cornerRadius != 0) {
            // cornerRadius is a dimension resource id that is converted to pixels here, so 0
            // cannot be passed as a real resource.
            gradientDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(cornerRadius));	
        }
        
        return gradientDrawable;
    }
	
	// Stroke Drawable
	private Drawable createStrokeDrawable(int color) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		// The fill is transparent, so only the stroke is visible.
		gradientDrawable.setColor(0);
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.stroke_button_size), color);
		gradientDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.button_radius_size));
		return gradientDrawable;
	}
}
