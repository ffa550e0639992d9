/*
 * Fills timeline header views and styles them with theme colors. The text view is either the bound
 * view itself or its descendant with id text. A LabelItem writes its text and an EmptyItem clears
 * the text; position is not used.
 */
package com.allevan.android.goevent.modules.timeline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.config.ThemeManager;

import net.bime.R;

public class TimelineHeaderBinder implements ViewBinder<Integer> {

	@Override
    public void bind(Integer position, Object data, View view, ViewGroup root) {
    	TextView text;
    	if(view instanceof TextView) text = (TextView) view;
    	else text = (TextView) view.findViewById(R.id.text);
    	
    	if(data instanceof LabelItem) {
    		text.setText(((LabelItem)data).text);
    	}
    	else if(data instanceof EmptyItem) {
    		text.setText(null);
    	}

    }

    @Override
    public void applyStyle(View view) {
    	// Needs a descendant with id view, and colors it with the header text color rather than
    	// the background color.
    	view.findViewById(R.id.view).setBackgroundColor(ThemeManager.getInstance(view.getContext()).getColor("timeline_hour_header_text"));
    	TextView text;
    	if(view instanceof TextView) text = (TextView) view;
    	else text = (TextView) view.findViewById(R.id.text);
    	text.setTextColor(ThemeManager.getInstance(view.getContext()).getColor("timeline_hour_header_text"));
        text.setBackgroundColor(ThemeManager.getInstance(view.getContext()).getColor("timeline_hour_header_background"));
    }
    

}
