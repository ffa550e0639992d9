/*
 * Starts GOOneFragmentActivity from an intent built by DeepLinkRouter.getFragmentIntentWithArgs
 * and checks that the activity shows an instance of the named fragment class. The fragment's
 * arguments are expected to carry the caller's extras unchanged, with PRESENT_AS_MODAL set to true
 * and BLUR_BACKGROUND not set to true.
 */
package com.allevan.android.goevent.gcframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCOneFragmentActivityTest {

	@Test
	public void showsTheLinkedFragmentWithItsArgsAndTheModalFlag() {
		Bundle args = new Bundle();
		args.putInt("com.allevan.android.goevent.extra.ID", 7);
		// setup() takes the activity through create, start and resume, so the fragment is expected
		// to be in place before it is looked up.
		Activity activity = Robolectric.buildActivity(GOOneFragmentActivity.class,
				DeepLinkRouter.getFragmentIntentWithArgs(RuntimeEnvironment.getApplication(), HomeFragment.class, args)).setup().get();

		// The fragment is looked up in android.R.id.content, the container the activity is
		// expected to fill.
		Fragment fragment = activity.getFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(fragment instanceof HomeFragment);
		assertEquals(7, fragment.getArguments().getInt("com.allevan.android.goevent.extra.ID"));
		assertTrue(fragment.getArguments().getBoolean(GCOneFragmentActivity.PRESENT_AS_MODAL));
		// Bundle.getBoolean returns false for an absent key, so this passes whether the flag is
		// missing or stored as false.
		assertFalse(fragment.getArguments().getBoolean(GCOneFragmentActivity.BLUR_BACKGROUND));
	}
}
