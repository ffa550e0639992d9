package com.allevan.android.goevent.modules.googlemap.friends.sharing;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackedRegionTest {

	private void forgetStep(Context c) {
		c.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().clear().commit();
	}

	@Test
	public void firstStepIsComputedOnceThenStepsAdvanceInOrder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FriendsSharingManager m = FriendsFixture.freshManager(app, null);
		FriendsFixture.setLocationEnabled(app, false);
		assertEquals(SharingStep.LOCATION_ACTIVATION, TrackedRegion.getCurrentStep(app));
		FriendsFixture.setLocationEnabled(app, true);
		assertEquals(SharingStep.LOCATION_ACTIVATION, TrackedRegion.getCurrentStep(app));
		assertEquals(SharingStep.FACEBOOK_LOGIN, TrackedRegion.advanceStep(app));
		assertEquals(SharingStep.SHARING_ACTIVATION, TrackedRegion.advanceStep(app));
		assertEquals(SharingStep.SHARING_ACTIVATION, TrackedRegion.getCurrentStep(app));
		assertEquals(SharingStep.COMPLETED, TrackedRegion.advanceStep(app));
		assertEquals(SharingStep.COMPLETED, TrackedRegion.advanceStep(app));

		forgetStep(app);
		assertEquals(SharingStep.FACEBOOK_LOGIN, TrackedRegion.getCurrentStep(app));
		forgetStep(app);
		m.sharingState = 4;
		assertEquals(SharingStep.SHARING_ACTIVATION, TrackedRegion.getCurrentStep(app));
	}
}
