/*
 * Hosts a single fragment filling the window, chosen by a Class extra on the starting intent. On
 * first creation it copies the intent's argument bundle, adds the modal and blur flags, and
 * instantiates the fragment. replaceFragment also shows or hides the action bar as a BaseFragment
 * asks. The Up button closes the activity.
 */
package com.allevan.android.goevent.gcframework;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import com.allevan.android.goevent.goframework.BaseFragment;

/**
 * Shows the one fragment named by the intent's extras (see DeepLinkRouter). The modal and blur
 * flags of the intent are handed on to the fragment's arguments.
 */
public class GCOneFragmentActivity extends Activity {

	public static final String EXTRA_CLASS = "com.allevan.android.goevent.activity.EXTRA_CLASS";
	public static final String EXTRA_ARGS = "com.allevan.android.goevent.activity.EXTRA_ARGS";
	public static final String PRESENT_AS_MODAL = "com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL";
	public static final String BLUR_BACKGROUND = "com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND";

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		// getActionBar is null under themes without an action bar, so every use of it is guarded.
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);

		// The class travels as a Serializable extra; the cast is unchecked, so an extra naming a
		// class that is not a Fragment fails only when it is instantiated.
		Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) getIntent().getSerializableExtra(EXTRA_CLASS);
		// On a recreate the FragmentManager restores the earlier fragment by itself, so adding it
		// again here would stack a second copy; with no class extra the activity stays empty.
		if (savedInstanceState == null && fragmentClass != null) {
			Bundle extraArgs = getIntent().getBundleExtra(EXTRA_ARGS);
			// Copies the extra so the flags written below do not change the bundle held by the
			// intent.
			Bundle args = extraArgs != null ? new Bundle(extraArgs) : new Bundle();
			// A flag missing from the intent is stored as false, so the fragment always finds both
			// keys.
			args.putBoolean(PRESENT_AS_MODAL, getIntent().getBooleanExtra(PRESENT_AS_MODAL, false));
			args.putBoolean(BLUR_BACKGROUND, getIntent().getBooleanExtra(BLUR_BACKGROUND, false));
			replaceFragment(fragmentClass, args);
		}
	}

	/**
	 * Shows a new fragment of the given class in place of the current one.
	 */
	public void replaceFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
		// Fragment.instantiate creates the class by name through its no-argument constructor and
		// attaches args.
		Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
		ActionBar actionBar = getActionBar();
		// A fragment that is not a BaseFragment leaves the action bar as it already was.
		if (actionBar != null && fragment instanceof BaseFragment) {
			if (((BaseFragment) fragment).hasActionBar())
				actionBar.show();
			else
				actionBar.hide();
		}
		// Replaces whatever sits in the window's content root, so only one fragment is shown at a
		// time.
		getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up ends this activity and returns to whatever started it, rather than opening a
			// parent screen.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
