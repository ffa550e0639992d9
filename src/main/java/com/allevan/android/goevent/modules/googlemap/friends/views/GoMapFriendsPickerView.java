/*
 * Map toolbar button that opens the friends finder popup. Its constructors run initView, which
 * inflates the button, skins it from the theme, and builds the popup chain once: popup view,
 * presenter, binding, then a focusable PopupWindow half the screen wide. Clicks toggle the popup
 * and anchor it below the button with their right edges lined up.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.content.AppHelper;

import com.allevan.android.goevent.gcframework.widget.RoundedBackgroundDrawable;
import com.allevan.android.goevent.goframework.config.DrawableResources;
import com.allevan.android.goevent.goframework.config.ThemeManager;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.modules.googlemap.friends.presenter.FriendsFinderPresenter;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.SharingListener;

import net.bime.R;

public class GoMapFriendsPickerView extends LinearLayout implements View.OnClickListener {

	private FriendsFinderPopupView popupView;
	private FriendsFinderPresenter presenter;
	private PopupWindow popupWindow;
	private TextView label;

	
	public GoMapFriendsPickerView(final Context context) {
		super(context);
		
		// initialize view
		initView();
	}

	public GoMapFriendsPickerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// initialize view
		initView();
	}

	/**
	 * Forwards to the popup view, which exists once a constructor has run.
	 */
	public final void setListener(final FriendsFinderListener listener) {
		if(popupView != null) {
			popupView.setListener(listener);
		}
	}
	
	/**
	 * Exposes the presenter as the SharingListener; the presenter already registered itself with
	 * the manager when it was built.
	 */
	public final SharingListener getListener() {
		if(presenter != null) {
			return presenter;
		}
		return null;
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.friends_finder_picker_button, this);

		setOrientation(LinearLayout.HORIZONTAL);
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(
				R.dimen.picker_width), LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		setLayoutParams(layoutParams);
		final int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.picker_padding);
		setPadding(horizontalPadding, 0, horizontalPadding, 0);

		final ImageView rightIcon = (ImageView) findViewById(R.id.ff_pickercontainer_righticon);
		label = (TextView) findViewById(R.id.ff_picker_text);

		// init skin once for all with constructor
		Drawable d = DrawableResources.getInstance(getContext()).getDrawable("tagpickercontainer_righticon");
		rightIcon.setImageDrawable(d);
		label.setTextColor(ThemeManager.getInstance(getContext()).getColor("tagpickercontainer_text_selected"));

		final Drawable bgDrawable = ThemeManager.getInstance(getContext()).buildStateListDrawable("tagpickercontainer_background",
				"tagpickercontainer_background_pressed", "tagpickercontainer_background_opened");
		AppHelper.setBackground(this, bgDrawable);

		setOnClickListener(this);

		
		// ==== POPUP ====//
		
		// inflate layout
		popupView = (FriendsFinderPopupView) LayoutInflater.from(getContext()).inflate(R.layout.friends_finder_popup_layout, null);
		// init presenter
		presenter = new FriendsFinderPresenter(popupView);
		// bind presenter to view
		popupView.bindPresenter(presenter);

		// init popupWindow
		popupWindow = new PopupWindow(popupView);
		// pass popupWindow to view
		popupView.setPopupWindow(popupWindow);
		
		// The filter bar padding is reused as a margin, both in the background radius and in the
		// click offset.
		final int verticalMargin = getResources().getDimensionPixelSize(R.dimen.filterbar_padding);

		// size of popup
		final DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// The width is fixed once here at half the default display's pixel width, and the height
		// follows the content.
		popupWindow.setWidth(dm.widthPixels / 2);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		// create rounded background
		final int radius = verticalMargin * 2 + popupWindow.getWidth() / 2;
		// The radius is 2*margin + width/2. For example, a 16 px margin with a 540 px popup gives
		// 32 + 270 = 302.
		Drawable bg = new RoundedBackgroundDrawable(getContext(), radius);
		bg.setColorFilter(new PorterDuffColorFilter(ThemeManager.getInstance(getContext()).getColor(
				"tagpickercontainer_background_opened"), PorterDuff.Mode.SRC_ATOP));
		popupWindow.setBackgroundDrawable(bg);

		// Outside touches and focus let a tap elsewhere or the back key dismiss the popup, which
		// then runs the dismiss listener.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		// set dismiss listener
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
	}

	public final void updateLabel() {
		// The label is upper-cased using the default locale.
		label.setText(Translations.getInstance(getContext()).getString(106501).toUpperCase());
	}
	
	public final void refresh() {
		presenter.updateView();
	}
	
	@Override
	public void onClick(final View v) {
		// clicking behavior
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			//manage offset

		
			// offsets to take care of subview dimensions and the margin inside
			// popup
			final int verticalMargin = getResources().getDimensionPixelSize(R.dimen.filterbar_padding);
			// The margin is added here and subtracted again in the call below, so the x offset
			// equals the button width minus the popup width. That shifts the popup left until both
			// right edges align; for example, a 540 px popup and a 200 px button give an offset of
			// -340.
			int hoffset = popupWindow.getWidth() - v.getWidth() + verticalMargin;

			popupWindow.showAsDropDown(this, -(hoffset - verticalMargin), 0);

			// setSelected changes the button's drawable state, and invalidate redraws it with the
			// state-list background.
			setSelected(true);
			invalidate();
		}
	}
}
