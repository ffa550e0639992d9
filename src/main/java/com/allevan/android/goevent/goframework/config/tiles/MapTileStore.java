/*
 * Looks up tiles by map id, zoom, x and y in the database and returns each image as an in-memory
 * stream. The background tile is the row keyed by map 0, zoom 0, x 0, y 0.
 */
package com.allevan.android.goevent.goframework.config.tiles;

import android.content.Context;
import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import com.allevan.android.goevent.goframework.database.DatabaseHelper;

/**
 * The maps' stored tile images (PNG or JPEG blobs of the MapTiles table): a map's tile at a zoom
 * and x, y, and the background tile drawn under the image maps (map_id 0).
 */
public final class MapTileStore {

	private static MapTileStore instance;

	private final Context context;

	private MapTileStore(Context context) {
		this.context = context;
	}

	public static MapTileStore getInstance(Context context) {
		if (instance == null) {
			instance = new MapTileStore(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @throws FileNotFoundException when the map has no such tile
	 */
	public InputStream openTile(int mapId, int zoom, int x, int y) throws IOException {
		// Example: openTile(3, 15, 100, 200) binds "3", "15", "100" and "200" as the four
		// arguments.
		Cursor c = DatabaseHelper.getInstance(context).getDatabase().rawQuery(
				"SELECT image FROM MapTiles WHERE map_id = ? AND zoom = ? AND x = ? AND y = ?",
				new String[] { String.valueOf(mapId), String.valueOf(zoom), String.valueOf(x), String.valueOf(y) });
		try {
			// A missing row and a row with a NULL image both end in FileNotFoundException.
			if (!c.moveToFirst() || c.isNull(0)) {
				throw new FileNotFoundException("no tile " + mapId + "/" + zoom + "/" + x + "/" + y);
			}
			// The blob is copied into a byte array before the finally closes the cursor, so the
			// stream stays readable afterwards.
			return new ByteArrayInputStream(c.getBlob(0));
		} finally {
			c.close();
		}
	}

	public InputStream openBackgroundTile() throws IOException {
		return openTile(0, 0, 0, 0);
	}
}
