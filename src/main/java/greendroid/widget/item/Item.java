/*
 * Base for items that build their own views; newText gives subclasses a ready TextView with
 * padding scaled to the screen density.
 */
package greendroid.widget.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The base of the detail list items: each item makes its own view.
 */
public abstract class Item {

	/**
	 * The view of this item in the list.
	 */
	public abstract View newView(Context context, ViewGroup parent);

	/**
	 * A padded text view, the plain form most items show.
	 */
	protected static TextView newText(final Context context, final CharSequence text, final float size) {
		final TextView view = new TextView(context);
		// 12 dp in pixels, halved for top and bottom: at density 2 that is 24 pixels at the sides
		// and 12 above and below. The text size below is in sp.
		final int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad / 2, pad, pad / 2);
		view.setTextSize(size);
		view.setText(text);
		return view;
	}
}
