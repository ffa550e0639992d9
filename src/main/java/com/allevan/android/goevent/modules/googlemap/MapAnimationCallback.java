/*
 * Clears the owning map fragment's cameraLocked flag when a camera animation ends, whether it
 * finishes or is cancelled, so the lock never outlives the animation.
 */
package com.allevan.android.goevent.modules.googlemap;

import com.google.android.gms.maps.GoogleMap.CancelableCallback;

final class MapAnimationCallback implements CancelableCallback {

    private GoEventMapFragment owner;

    MapAnimationCallback(final GoEventMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        this.owner.cameraLocked = false;
    }

    @Override
    public final void onCancel() {
        this.owner.cameraLocked = false;
    }

}
