/*
 * Hosts the main phone screen: a SlidingMenu holding the content, the left menu and the secondary
 * list, with action bar buttons and popups that all lead to onFeatureClicked. DeepLinkRouter
 * resolves a tapped link either to a fragment, which replaces the content and closes the menus, or
 * to an intent, which is started. On first creation the three fragments are added and the left
 * menu is opened. After recreation the restored fragments are looked up instead, and in both cases
 * the left menu is wired back to this activity for taps and width.
 */
package com.allevan.android.goevent.root.mobile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.deeplink.Destination;
import com.allevan.android.goevent.goframework.HomeFragment;

import net.bime.R;

/**
 * The launcher: a content area showing the chosen feature, the left menu (LeftMenuFragment) and
 * the secondary menu ("my festival", listFragment), with the bar's radio and what's-on popups.
 */
public class GOMainMobileActivity extends Activity implements MenuListener, LeftMenuWidthListener, View.OnClickListener {

	PopupController popupController;
	BaseListFragment listFragment;
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_mobile);
		slidingMenu = (SlidingMenu) findViewById(R.id.sliding_menu);
		popupController = new PopupController(this);
		findViewById(R.id.popup_audio_player).setOnClickListener(this);
		findViewById(R.id.popup_whatson).setOnClickListener(this);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// The bar's home button opens and closes the left menu.
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			// Inflated without a parent; setCustomView supplies the layout params, filling the bar
			// and aligned to its end.
			View bar = LayoutInflater.from(actionBar.getThemedContext()).inflate(R.layout.action_bar_main, null);
			actionBar.setCustomView(bar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
			// One listener instance serves both the radio and right-menu buttons, while what's-on
			// gets its own.
			View.OnClickListener barListener = new ActionBarClickListener(this);
			bar.findViewById(R.id.action_bar_app_radio).setOnClickListener(barListener);
			bar.findViewById(R.id.action_bar_right_menu).setOnClickListener(barListener);
			bar.findViewById(R.id.action_bar_whatson).setOnClickListener(new WhatsOnClickListener(this));
		}

		LeftMenuFragment menu;
		// Only a fresh start adds fragments; after recreation the fragment manager has restored
		// them, and adding again would stack duplicates in the same containers.
		if (savedInstanceState == null) {
			menu = new LeftMenuFragment();
			listFragment = new FavoritesFragment();
			getFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, menu)
					.replace(R.id.secondary_menu_frame, listFragment)
					.replace(R.id.content_frame, new HomeFragment())
					.commit();
			slidingMenu.showMenu();
		} else {
			menu = (LeftMenuFragment) getFragmentManager().findFragmentById(R.id.menu_frame);
			listFragment = (BaseListFragment) getFragmentManager().findFragmentById(R.id.secondary_menu_frame);
		}
		// Needed in both branches: a restored LeftMenuFragment is a new object without these
		// listeners.
		menu.setMenuListener(this);
		menu.setWidthListener(this);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/**
	 * Shows a new fragment of the given class in the content area.
	 */
	public void replaceFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
		// Not added to the back stack, so back never returns to the previous content.
		getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, Fragment.instantiate(this, fragmentClass.getName(), args))
				.commit();
	}

	/**
	 * Shows the link's screen in the content area, or starts the intent of a link that needs one.
	 * A link that resolves to nothing changes nothing.
	 */
	@Override
	public void onFeatureClicked(String link) {
		Destination destination = DeepLinkRouter.resolveDeepLink(this, link);
		if (destination != null) {
			// Copies the destination's args so the flag below is added to a fresh bundle, never to
			// the one Destination holds.
			Bundle args = destination.getArgs() != null ? new Bundle(destination.getArgs()) : new Bundle();
			args.putBoolean("com.allevan.android.goevent.OPEN_FROM_LEFTMENU", true);
			replaceFragment(destination.getFragmentClass(), args);
			slidingMenu.showContent();
		} else {
			// Links with no in-app screen fall back to an intent; when that is null too, the tap
			// does nothing.
			Intent intent = DeepLinkRouter.getDeepLinkIntent(this, link);
			if (intent != null)
				startActivity(intent);
		}
	}

	@Override
	public void onLeftMenuWidthComputed(int width) {
		slidingMenu.setMenuWidth(width);
	}

	/** Called when a favorite is switched on in a list: opens "my festival". */
	public void onFavoriteToggledOn() {
		// Posted rather than run at once, so it happens after the current event has been handled.
		slidingMenu.post(new ShowMenuRunnable(this));
	}

	/** A popup's tag is the deep link it opens. */
	@Override
	public void onClick(View v) {
		// The open popup closes before its link is followed.
		popupController.hidePopup();
		onFeatureClicked((String) v.getTag());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			slidingMenu.toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open menu first; only with both menus hidden does it leave the activity.
		if (slidingMenu.isMenuShowing())
			slidingMenu.showContent();
		else
			super.onBackPressed();
	}
}
