/*
 * Checks that ThemeManager maps theme keys to colours from the app's colour resources and builds
 * ColorStateLists from them. setUp takes the shared instance and resets it with the test context.
 * Each state array stands for a view's drawable state. getColorForState returns the colour of the
 * first entry that matches, or the default 1 when none does. The tests cover unknown keys, pressed
 * and focused sharing one colour, pressed winning over selected, fallback to the normal colour,
 * caching, and disabled winning over pressed for button text.
 */
package com.allevan.android.goevent.goframework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.ColorStateList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.bime.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

	private static final int[] PRESSED = { android.R.attr.state_pressed };
	private static final int[] SELECTED = { android.R.attr.state_selected };
	private static final int[] FOCUSED = { android.R.attr.state_focused };
	/**
	 * An empty state set matches only an entry that requires no states, here the normal colour.
	 */
	private static final int[] NONE = {};

	private Context context;
	private ThemeManager theme;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		theme = ThemeManager.getInstance(context);
		theme.reset(context);
	}

	private int color(int id) {
		return context.getResources().getColor(id);
	}

	@Test
	public void getColorReadsTheThemeColourOfAKey() {
		assertEquals(color(R.color.button_background), theme.getColor("button_background"));
		assertEquals(color(R.color.list_cell_text), theme.getColor("list_cell_text"));
		// Both an unknown key and a null key give 0.
		assertEquals(0, theme.getColor("no_such_key"));
		assertEquals(0, theme.getColor(null));
	}

	@Test
	public void colorStateListUsesPressedForPressedAndFocused() {
		ColorStateList list = theme.getColorStateList("list_cell_text", "list_cell_pressed");
		int normal = theme.getColor("list_cell_text");
		int pressed = theme.getColor("list_cell_pressed");
		assertEquals(pressed, list.getColorForState(PRESSED, 1));
		// Focused is given the pressed colour too.
		assertEquals(pressed, list.getColorForState(FOCUSED, 1));
		// The two-key form gives selected no colour of its own, so it gets the normal colour.
		assertEquals(normal, list.getColorForState(SELECTED, 1));
		assertEquals(normal, list.getColorForState(NONE, 1));
	}

	@Test
	public void colorStateListPrefersPressedOverSelected() {
		ColorStateList list = theme.getColorStateList("list_cell_text", "list_cell_text_pressed", "tagpickercontainer_text_selected");
		assertEquals(theme.getColor("tagpickercontainer_text_selected"), list.getColorForState(SELECTED, 1));
		// With both pressed and selected in the state, the pressed colour is expected, so pressed
		// must be checked before selected.
		assertEquals(theme.getColor("list_cell_text_pressed"),
				list.getColorForState(new int[] { android.R.attr.state_pressed, android.R.attr.state_selected }, 1));
	}

	@Test
	public void transparentStatesFallBackToTheNormalColour() {
		// "transparent" for pressed and an unknown key for selected are expected to add nothing,
		// so both states fall through to the normal colour.
		ColorStateList list = theme.getColorStateList("list_cell_text", "transparent", "no_such_key");
		assertEquals(theme.getColor("list_cell_text"), list.getColorForState(PRESSED, 1));
		assertEquals(theme.getColor("list_cell_text"), list.getColorForState(SELECTED, 1));
		// A null key gives no list at all.
		assertNull(theme.getColorStateList(null));
	}

	@Test
	public void colorStateListsAreCachedByColours() {
		// The same keys return the same instance, not a new list.
		assertSame(theme.getColorStateList("list_cell_text", "list_cell_pressed"), theme.getColorStateList("list_cell_text", "list_cell_pressed"));
	}

	@Test
	public void buttonTextColorsShowDisabledBeforePressed() {
		ColorStateList list = theme.getButtonTextColors();
		// A negative attribute means "not enabled". A disabled pressed button must show the
		// disabled colour, so the disabled entry is checked before pressed.
		assertEquals(theme.getColor("button_text_disabled"),
				list.getColorForState(new int[] { -android.R.attr.state_enabled, android.R.attr.state_pressed }, 1));
		assertEquals(theme.getColor("button_text_pressed"),
				list.getColorForState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, 1));
		assertEquals(theme.getColor("button_text"), list.getColorForState(new int[] { android.R.attr.state_enabled }, 1));
	}
}
