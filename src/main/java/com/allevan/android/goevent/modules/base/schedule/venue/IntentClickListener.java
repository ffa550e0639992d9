/*
 * Holds one Intent given at construction and, on every click, starts it as an activity through the
 * clicked view's context.
 */
package com.allevan.android.goevent.modules.base.schedule.venue;

import android.content.Intent;
import android.view.View;

/**
 * A listener that open an {@link Intent Intent}.
 *
 */
final class IntentClickListener implements View.OnClickListener
{

    private Intent intent;

    IntentClickListener(final Intent intent)
    {
        this.intent = intent;
    }

    @Override
    public final void onClick(final View view)
    {
        view.getContext().startActivity(intent);
    }

}
