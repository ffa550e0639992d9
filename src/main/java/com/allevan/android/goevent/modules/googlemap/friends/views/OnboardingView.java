/*
 * Base for the onboarding pages: it inflates the shared layout, finds the title, button, two
 * subtitle views and dismiss button, and applies theme colors and the dismiss label. Subclasses
 * fill in texts, set the button's click handler and implement refresh, which the fragment calls on
 * resume. The dismiss button moves the host to the next step, and ctaDrawable returns the valid or
 * invalid end icon for the button.
 */
package com.allevan.android.goevent.modules.googlemap.friends.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.AppHelper;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.config.DrawableResources;
import com.allevan.android.goevent.goframework.config.ThemeManager;
import com.allevan.android.goevent.goframework.config.Translations;

import net.bime.R;

public abstract class OnboardingView extends FrameLayout {
    /**
     * Reached by listeners and subclasses to call showNextStep or start activities.
     */
    protected FriendsFinderFragment host;
    private OnClickListener clickListener;
    protected TextView titleView;
    protected Button ctaButton;
    protected TextView subtitleView;
    protected TextView subtitle2View;
    private TextView dismissButton;
    
    public OnboardingView(Context context, FriendsFinderFragment host) {
        super(context);
        this.host = host;
        clickListener = new OnboardingDismissListener(this);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added, so the lookups below find the views inside
        // this FrameLayout.
        addView(inflater.inflate(R.layout.friends_finder_onboarding_layout, null));
        
        ThemeManager tm = ThemeManager.getInstance(getContext());
        // One color serves the title and both subtitles; subclasses override it for their red
        // warnings.
        int hintColor = tm.getColor("list_cell_title");
        
        titleView = (TextView) findViewById(R.id.friend_finder_onboarding_title);
        titleView.setTextColor(hintColor);
        
        ctaButton = (Button) findViewById(R.id.friend_finder_onboarding_cta_button);
        ctaButton.setTextColor(tm.getButtonTextColors());
        
        // Default button background; FacebookLoginView replaces it with its own.
        AppHelper.setBackground(ctaButton, tm.getFriendsFinderButtonBackground());
        
        subtitleView = (TextView) findViewById(R.id.friend_finder_onboarding_subtitle);
        subtitleView.setTextColor(hintColor);
        
        subtitle2View = (TextView) findViewById(R.id.friend_finder_onboarding_subtitle2);
        subtitle2View.setTextColor(hintColor);
        
        dismissButton = (TextView) findViewById(R.id.friend_finder_dismiss_button);
        dismissButton.setTextColor(tm.getColorStateList("list_cell_text", "list_cell_pressed"));
        dismissButton.setText(Translations.getInstance(getContext()).getString(106507));
        dismissButton.setOnClickListener(clickListener);
    }
    
    public abstract void refresh();
    
    protected Drawable ctaDrawable(boolean positive) {
        if (positive) {
            return DrawableResources.getInstance(getContext()).getDrawable(
                    "friends_finder_onboarding_cta_button_valid");
        } else {
            return DrawableResources.getInstance(getContext()).getDrawable(
                    "friends_finder_onboarding_cta_button_invalid");
        }
    }
}
