/*
 * Builds its layout in code: a bar with one equally wide button per title, and a container below
 * it that holds one child fragment at a time. Selecting a tab marks and disables its button, then
 * replaces the child fragment with a new instance made from the stored class name. The selected
 * index is saved with the instance state and selected again when the view is recreated.
 */
package com.allevan.android.goevent.goframework.util;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.bime.R;

/**
 * A row of tab buttons above the selected tab's fragment. Built by TabsFactory.
 */
public class TabsFragment extends Fragment {

	static final String ARG_TITLES = "com.allevan.android.goevent.extra.TAB_TITLES";
	static final String ARG_CLASSES = "com.allevan.android.goevent.extra.TAB_CLASSES";
	private static final String STATE_TAB = "tab";

	private Button[] buttons;
	/**
	 * -1 until the first select, so that first call never hits the early return.
	 */
	private int selected = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String[] titles = getArguments().getStringArray(ARG_TITLES);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(getActivity());
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		buttons = new Button[titles.length];
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			buttons[i] = new Button(getActivity());
			buttons[i].setText(titles[i]);
			buttons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			// Zero width with weight 1 splits the bar evenly among the buttons.
			bar.addView(buttons[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		FrameLayout content = new FrameLayout(getActivity());
		content.setId(R.id.tabs_content);
		// Zero height with weight 1 gives the content all the space below the bar.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Restores the saved tab, or falls back to the first tab on a fresh start.
		select(savedInstanceState == null ? 0 : savedInstanceState.getInt(STATE_TAB, 0));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_TAB, selected);
	}

	/** Shows tab index and marks its button. */
	void select(int index) {
		if (index == selected) {
			return;
		}
		selected = index;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setSelected(i == index);
			// Disabling the current button means a tap on it does nothing.
			buttons[i].setEnabled(i != index);
		}
		String className = getArguments().getStringArray(ARG_CLASSES)[index];
		// A new instance on every switch, so a tab's fragment state is lost when the user moves
		// away from it.
		Fragment tab = Fragment.instantiate(getActivity(), className);
		getChildFragmentManager().beginTransaction().replace(R.id.tabs_content, tab).commit();
	}
}
