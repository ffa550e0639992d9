/*
 * Popup content for the friends finder. It has a settings panel that guides the user to enable
 * location and log in with Facebook, and a friends list with a header toggle and a footer checkbox
 * for position sharing. bindPresenter wires every child view and listener once after inflation,
 * and the fields it fills stay null until it runs. The presenter then drives updateVisibility and
 * showFriends. showFriends hands the list to a runnable on the UI thread, which requires the
 * context to be an Activity.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v4.content.AppHelper;

import com.allevan.android.goevent.goframework.config.DrawableResources;
import com.allevan.android.goevent.goframework.config.ThemeManager;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.modules.googlemap.friends.adapter.FriendsAdapter;
import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;
import com.allevan.android.goevent.modules.googlemap.friends.presenter.FriendsFinderPresenter;

import java.util.ArrayList;
import java.util.List;

import net.bime.R;

public class FriendsFinderPopupView extends FrameLayout {

	/**
	 * Set only by bindPresenter and null before that.
	 */
	private FriendsFinderPresenter presenter;
	private View settingsView;
	private TextView headerText;
	private TextView locationInstruction;
	private TextView locationLink;
	private TextView fbInstruction;
	private Button fbButton;
	private TextView fbExplanation;

	TextView emptyView;
	private ListView friendsList;

	/** The adapter for the friends list. */
	FriendsAdapter friendsAdapter;
	TextView listHeader;

	private LinearLayout shareView;
	private CheckBox shareCheckBox;

	FriendsFinderListener listener;
	PopupWindow popupWindow;

	public FriendsFinderPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setListener(FriendsFinderListener listener) {
		this.listener = listener;
	}

	/**
	 * Looks up children in this already inflated popup layout, and takes every label from
	 * Translations by numeric key.
	 */
	public final void bindPresenter(final FriendsFinderPresenter presenter) {
		this.presenter = presenter;

		// SETTINGS
		settingsView = this.findViewById(R.id.ff_popup_settings);

		headerText = (TextView) this.findViewById(R.id.ff_popup_header_text);
		headerText.setText(Translations.getInstance(getContext()).getString(106513));

		locationInstruction = (TextView) this.findViewById(R.id.ff_popup_location_instruction);
		locationInstruction.setText(Translations.getInstance(getContext()).getString(106502));

		locationLink = (TextView) this.findViewById(R.id.ff_popup_location_instruction_link);
		locationLink.setPaintFlags(locationLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		locationLink.setText(Translations.getInstance(getContext()).getString(106504));
		locationLink.setClickable(true);
		locationLink.setOnClickListener(new PopupLocationSettingsListener(this));

		fbInstruction = (TextView) this.findViewById(R.id.ff_popup_fb_instruction);
		fbInstruction.setText(Translations.getInstance(getContext()).getString(106503));

		fbButton = (Button) this.findViewById(R.id.ff_popup_fb_button);
		AppHelper.setBackground(
				fbButton,
				ThemeManager.getInstance(getContext()).getStateDrawable("facebook", "facebook_alt", "facebook_alt", "facebook_alt", 0,
						R.dimen.friends_finder_onboard_cta_button_corner_radius));
		Drawable d = DrawableResources.getInstance(getContext()).getDrawable("friends_finder_facebook_login_bigbutton");
		fbButton.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		fbButton.setTextColor(ThemeManager.getInstance(getContext()).getColorStateList("white"));
		fbButton.setText(Translations.getInstance(getContext()).getString(106503));

		// The Facebook button goes straight to the presenter, which asks the manager for a login
		// using this view's Activity context.
		fbButton.setOnClickListener(new PopupActionListener(this.presenter));

		fbExplanation = (TextView) this.findViewById(R.id.ff_popup_fb_explanation);
		fbExplanation.setText(Translations.getInstance(getContext()).getString(106516));

		// LIST
		float scale = getResources().getDisplayMetrics().density;
		// Converts 16 and 8 density-independent pixels to pixels, rounding to the nearest value.
		// At density 1.5, 16*1.5+0.5 = 24.5 gives 24, and 8*1.5+0.5 = 12.5 gives 12.
		final int horizontalPadding = (int) (16 * scale + 0.5f);
		final int verticalPadding = (int) (8 * scale + 0.5f);

		// construct empty view
		emptyView = new TextView(getContext());
		emptyView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		emptyView.setText(Translations.getInstance(getContext()).getString(106526));
		emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		emptyView.setTypeface(Typeface.DEFAULT_BOLD);

		// add list view
		friendsList = (ListView) this.findViewById(R.id.ff_popup_friends_list);

		// generate adapter from layout
		ArrayList<Friend> friends = new ArrayList<Friend>();
		// The adapter starts from an empty list; friends arrive later through showFriends.
		friendsAdapter = new FriendsAdapter(getContext(), friends, emptyView);
		this.friendsList.setOnItemClickListener(new PopupItemClickListener(this));

		// SHARE POSITION
		shareView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.friends_finder_share_postion_view, null);
		shareView.setBackgroundColor(getContext().getResources().getColor(R.color.view_background));
		shareView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		shareCheckBox = (CheckBox) shareView.findViewById(R.id.ff_popup_share_postion_check);
		shareCheckBox.setOnCheckedChangeListener(new PopupCheckedListener(this, presenter));

		TextView shareText = (TextView) shareView.findViewById(R.id.ff_popup_share_postion_text);
		shareText.setText(Translations.getInstance(getContext()).getString(106525));

		// LIST HEADER
		listHeader = new TextView(getContext());
		listHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		listHeader.setBackgroundColor(getContext().getResources().getColor(R.color.view_background));
		listHeader.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		listHeader.setText(Translations.getInstance(getContext()).getString(106524));
		listHeader.setTypeface(Typeface.DEFAULT_BOLD);
		listHeader.setGravity(Gravity.CENTER_HORIZONTAL);
		listHeader.setOnClickListener(new PopupToggleListener(this, presenter));

		// The header and footer are added before setAdapter because older ListView versions reject
		// header or footer views added after an adapter is set.
		friendsList.addHeaderView(listHeader);

		// setup list with adapter
		friendsList.addFooterView(shareView);
		friendsList.setAdapter(friendsAdapter);
		// Fading the divider to zero alpha hides the separators between rows.
		friendsList.getDivider().setAlpha(0);

		// trigger the visibility change
		this.presenter.updateView();
	}

	public final void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	/**
	 * Decides three things in order: the location instructions, the Facebook instructions, then
	 * settings panel versus list. Instruction numbering follows what is still needed. With
	 * location off, the Facebook step reads "2.", and with location on it reads "1." since it is
	 * the only step left.
	 */
	public final void updateVisibility(final Boolean locationEnabled, final Boolean facebookConnected,
			final Boolean sharePositionEnabled) {

		// update locations instructions first
		if (locationEnabled) {
			locationInstruction.setVisibility(View.GONE);
			locationLink.setVisibility(View.GONE);
		} else {
			locationInstruction.setText("1. " + Translations.getInstance(getContext()).getString(106502));
			locationInstruction.setVisibility(View.VISIBLE);
			locationLink.setVisibility(View.VISIBLE);
		}

		// update facebook instructions then
		if (facebookConnected) {
			fbInstruction.setVisibility(View.GONE);
			fbButton.setVisibility(View.GONE);
			fbExplanation.setVisibility(View.GONE);
		} else {
			fbInstruction.setVisibility(View.VISIBLE);
			fbButton.setVisibility(View.VISIBLE);
			fbExplanation.setVisibility(View.VISIBLE);
			if (locationEnabled) {
				fbInstruction.setText("1. " + Translations.getInstance(getContext()).getString(106503));
			} else {
				fbInstruction.setText("2. " + Translations.getInstance(getContext()).getString(106503));
			}
		}

		
		// then enableg/disable either the list or the settings panels
		// settings panel is displayed if location or facebook aren't enabled
		if (facebookConnected && locationEnabled) {
			settingsView.setVisibility(View.GONE);
			friendsList.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.VISIBLE);
			
			// update list header displayed or not
			updateListHeader(sharePositionEnabled);
		
			// update state of share checkbox
			shareCheckBox.setChecked(sharePositionEnabled);
			// autopost or empty list if we don't share
			if (sharePositionEnabled) {
				// With sharing on, the presenter pushes the manager's current friends back into
				// this view through showFriends.
				presenter.showFriends();
			} else {
				// empty view logic (if not sharing location)
				this.emptyView.setText(Translations.getInstance(getContext()).getString(106526));
				// clear to ensure close / open always refresh view
				friendsAdapter.clear();
			}

		} else {
			// The list is hidden here, not cleared, so its contents stay until the next update.
			settingsView.setVisibility(View.VISIBLE);
			friendsList.setVisibility(View.GONE);
		}
	}

	/**
	 * show the passed friends in the list view
	 * refresh ui thread
	 * 
	 * @param friends
	 */
	public final void showFriends(final List<Friend> friends, final Boolean isWithinDates) {
		((Activity) getContext()).runOnUiThread(new PopupUpdateRunnable(this, friends, isWithinDates));
	}

	/**
	 * Adds the listHeader to the friendList if show is true, remove it
	 * otherwise
	 * 
	 * @param show
	 */
	final void updateListHeader(final Boolean show) {
		// Checking the header count before each change keeps the header from being added twice or
		// removed when absent. This relies on listHeader being the list's only header.
		if (!show && this.friendsList.getHeaderViewsCount() == 1) {
			this.friendsList.removeHeaderView(listHeader);
		} else if (show && this.friendsList.getHeaderViewsCount() == 0) {
			this.friendsList.addHeaderView(listHeader);
		}
	}

	/**
	 * Setting the box in code still fires its change listener, so this also runs the checkbox's
	 * change listener.
	 */
	public final void setShareChecked(final Boolean checked) {
		shareCheckBox.setChecked(checked);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// presenter is null until bindPresenter runs, so an attach before binding skips the
		// refresh. After binding, each attach, such as when the popup window shows this view,
		// re-syncs it with the manager.
		if(presenter != null) {
			presenter.updateView();
		}
	}
	
}
