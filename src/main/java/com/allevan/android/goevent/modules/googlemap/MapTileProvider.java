/*
 * Supplies tiles for a Google Maps tile overlay from MapTileStore. In background mode, every
 * position gets the store's single background tile. Otherwise, each position gets the tile for the
 * fragment's current map id at the requested zoom, x and y. The bytes are read fully into memory
 * and wrapped as a 256x256 tile. Any read failure gives back one shared zero-byte tile, so the map
 * never receives null.
 */
package com.allevan.android.goevent.modules.googlemap;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.allevan.android.goevent.goframework.config.tiles.MapTileStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class MapTileProvider implements TileProvider {
    /**
     * A tile with zero size and no data, built once and returned for every missing or failed tile.
     */
    final Tile emptyTile;
    /**
     * Fixed at construction: true serves the same background tile for every x, y and zoom.
     */
    private Boolean background;
    private GoEventMapFragment fragment;

    public MapTileProvider(GoEventMapFragment goEventMapFragment, Boolean background) {
        this.fragment = goEventMapFragment;
        this.emptyTile = new Tile(0, 0, new byte[0]);
        this.background = background;
    }

    @Override
    public final Tile getTile(int x, int y, int zoom) {
        Tile tile = loadTile(x, y, zoom);
        return tile == null ? this.emptyTile : tile;
    }

    /**
     * Copies the stream in 16 KiB chunks until read returns -1, then closes both streams. An
     * IOException or OutOfMemoryError returns null after closing them. Any other throwable is
     * rethrown after the same cleanup.
     */
    private static byte[] readFully(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        try {
            while (true) {
                int read = inputStream.read(buffer, 0, 16384);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArrayOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            try {
                byteArrayOutputStream.close();
            } catch (Exception ignored) {
            }
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            try {
                byteArrayOutputStream.close();
            } catch (Exception ignored) {
            }
            return null;
        } catch (Throwable t) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            try {
                byteArrayOutputStream.close();
            } catch (Exception ignored) {
            }
            throw t;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }
        try {
            byteArrayOutputStream.close();
        } catch (Exception ignored) {
        }
        // Calling toByteArray after close still works, because closing a ByteArrayOutputStream has
        // no effect.
        return byteArrayOutputStream.toByteArray();
    }

    // Reads either the shared background tile or the map's own tile at the given position
    private Tile loadTile(int x, int y, int zoom) {
        byte[] bytes;
        InputStream stream;
        try {
            if (!this.background.booleanValue()) {
                // Tiles are looked up per map id. The store takes zoom before x and y, unlike
                // getTile's order.
                stream = MapTileStore.getInstance(this.fragment.getActivity().getApplicationContext()).openTile(this.fragment.mapInfo.getId(), zoom, x, y);
            } else {
                stream = MapTileStore.getInstance(this.fragment.getActivity().getApplicationContext()).openBackgroundTile();
            }
            // A null from readFully falls through to the check below and ends as the empty tile.
            bytes = readFully(stream);
        } catch (IOException e) {
            bytes = null;
        }
        // The size is always declared as 256x256, matching the grid used in MercatorProjection.
        return bytes != null ? new Tile(256, 256, bytes) : null;
    }
}
