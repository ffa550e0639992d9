/*
 * On the first run, adds the map's image tile overlays. On later runs, clears the existing
 * overlay's cached tiles so they are fetched again. Either way, it then updates the fragment's
 * empty state.
 */
package com.allevan.android.goevent.modules.googlemap;

import com.google.android.gms.maps.model.TileOverlayOptions;

final class TileOverlayUpdater implements Runnable {
    private GoEventMapFragment fragment;

    TileOverlayUpdater(GoEventMapFragment goEventMapFragment) {
        this.fragment = goEventMapFragment;
    }

    @Override
    public final void run() {
        // tileOverlay stays null when the map has no image overlay, so this branch is retried on
        // every run.
        if (this.fragment.tileOverlay == null) {
            if (this.fragment.mapInfo.hasImageOverlay()) {
                if (!this.fragment.mapInfo.isGeolocated()) {
                    // Non-geolocated image maps get the overlay provider at z-index 1, beneath the
                    // image layer at 2. This lower overlay is not stored on the fragment.
                    this.fragment.googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(this.fragment.overlayTileProvider).zIndex(1.0f));
                }
                this.fragment.tileOverlay = this.fragment.googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(this.fragment.mapTileProvider).zIndex(2.0f));
            }
        } else {
            this.fragment.tileOverlay.clearTileCache();
        }
        this.fragment.setEmptyState(!this.fragment.mapInfo.hasImageOverlay() && !this.fragment.mapInfo.isGeolocated());
    }
}
