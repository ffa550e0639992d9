/*
 * Exposes the app's colour resource ids as constants named by key: button states, social buttons,
 * list cells, the tag picker container, the timeline's day label and hour header, and general
 * colours. Each constant holds a resource id, not a colour value, so it must go through the
 * resources to get the actual colour.
 */
package theme.colors;

import net.bime.R;

/**
 * The colour resource ids of the theme colour keys, each field named as its key.
 */
public final class ColorResources {

	/**
	 * Buttons have four background states but only three text colours: there is no selected text
	 * colour.
	 */
	public static final int button_background = R.color.button_background;
	public static final int button_background_disabled = R.color.button_background_disabled;
	public static final int button_background_pressed = R.color.button_background_pressed;
	public static final int button_background_selected = R.color.button_background_selected;
	public static final int button_text = R.color.button_text;
	public static final int button_text_disabled = R.color.button_text_disabled;
	public static final int button_text_pressed = R.color.button_text_pressed;
	public static final int facebook = R.color.facebook;
	public static final int facebook_alt = R.color.facebook_alt;
	public static final int list_cell_pressed = R.color.list_cell_pressed;
	public static final int list_cell_separator = R.color.list_cell_separator;
	public static final int list_cell_text = R.color.list_cell_text;
	public static final int list_cell_text_pressed = R.color.list_cell_text_pressed;
	public static final int list_cell_title = R.color.list_cell_title;
	public static final int red = R.color.red;
	public static final int tagpickercontainer_background = R.color.tagpickercontainer_background;
	public static final int tagpickercontainer_background_opened = R.color.tagpickercontainer_background_opened;
	public static final int tagpickercontainer_background_pressed = R.color.tagpickercontainer_background_pressed;
	public static final int tagpickercontainer_text = R.color.tagpickercontainer_text;
	public static final int tagpickercontainer_text_selected = R.color.tagpickercontainer_text_selected;
	/**
	 * The day and hour header colours match the timeline's corner day label and its per-hour
	 * column headers.
	 */
	public static final int timeline_day_background = R.color.timeline_day_background;
	public static final int timeline_day_text = R.color.timeline_day_text;
	public static final int timeline_hour_header_background = R.color.timeline_hour_header_background;
	public static final int timeline_hour_header_text = R.color.timeline_hour_header_text;
	public static final int transparent = R.color.transparent;
	public static final int view_background = R.color.view_background;
	public static final int white = R.color.white;

	/**
	 * Private and never called: the class only holds constants.
	 */
	private ColorResources() {
	}
}
