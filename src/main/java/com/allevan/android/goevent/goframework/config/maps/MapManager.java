/*
 * loadMaps builds two views of the same MapInfo objects: a SparseArray keyed by map id and a List
 * in display order. It then attaches each MapVenues row to its map. The constructor loads once;
 * reset loads again and then tells every registered MapChangeListener. getMapForVenue and
 * buildVenueIdFilter read the venues that the load attached.
 */
package com.allevan.android.goevent.goframework.config.maps;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import com.allevan.android.goevent.gcframework.db.QueryUtils;
import com.allevan.android.goevent.goframework.config.Resettable;
import com.allevan.android.goevent.goframework.config.maps.model.MapInfo;
import com.allevan.android.goevent.goframework.config.maps.model.MapVenue;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;

/**
 * The event's maps, read from the Maps and MapVenues tables of the database. It is also the map
 * list of the menu and the deep links:
 * getMaps() gives the maps by map id (get(id) is null for an unknown id; size() counts them),
 * getAllMaps() the same maps as a List in their display order (Maps.position), so an index such
 * as "maps/0" is getAllMaps().get(0).
 */
public final class MapManager implements Resettable {

	/**
	 * Singleton instance
	 */
	private static MapManager instance;

	private SparseArray<MapInfo> maps;

	private List<MapInfo> allMaps;

	private final List<MapChangeListener> listeners = new ArrayList<MapChangeListener>();

	private MapManager(Context context) {
		loadMaps(context);
	}

	public static MapManager getInstance(Context context) {
		if (instance == null) {
			instance = new MapManager(context);
		}
		return instance;
	}

	private void loadMaps(Context context) {
		SparseArray<MapInfo> loadedMaps = new SparseArray<MapInfo>();
		List<MapInfo> loadedAllMaps = new ArrayList<MapInfo>();

		// The _id tie-break keeps the order fixed for maps that share a position.
		Cursor c = QueryUtils.query(DatabaseHelper.getInstance(context).getDatabase(),
				"SELECT _id, latitude, longitude, radius, min_zoom, max_zoom, geolocated, image_overlay, friends_finder FROM Maps ORDER BY position, _id");
		if (c != null) {
			while (c.moveToNext()) {
				MapInfo map = new MapInfo(c);
				// Both views hold the same object, so venues added below show through either view.
				loadedMaps.put(map.getId(), map);
				loadedAllMaps.add(map);
			}
			c.close();
		}

		c = QueryUtils.query(DatabaseHelper.getInstance(context).getDatabase(),
				"SELECT map_id, venue_id, latitude, longitude FROM MapVenues");
		if (c != null) {
			while (c.moveToNext()) {
				MapInfo map = loadedMaps.get(c.getInt(0));
				// A venue row whose map_id matches no loaded map is dropped; a repeated map and
				// venue pair keeps the position of the last row.
				if (map != null) {
					map.getVenues().put(c.getInt(1), new MapVenue(c.getDouble(2), c.getDouble(3)));
				}
			}
			c.close();
		}

		// New collections are swapped in, so a list obtained before a reset keeps the old maps.
		maps = loadedMaps;
		allMaps = loadedAllMaps;
	}

	/**
	 * The maps by map id.
	 */
	public SparseArray<MapInfo> getMaps() {
		return maps;
	}

	/**
	 * The maps in their display order.
	 */
	public List<MapInfo> getAllMaps() {
		return allMaps;
	}

	/**
	 * The first map (in display order) that holds the venue; null when none does.
	 */
	public MapInfo getMapForVenue(int venueId) {
		// Example: a venue on the maps at positions 2 and 5 gives the map at position 2.
		for (MapInfo map : allMaps) {
			if (map.getVenues().get(venueId) != null) {
				return map;
			}
		}
		return null;
	}

	/**
	 * The map's venue ids, comma-separated, for an SQL "IN (...)"; "" for a map without venues.
	 */
	public static String buildVenueIdFilter(MapInfo mapInfo) {
		StringBuilder filter = new StringBuilder();
		// SparseArray keys come in ascending order, so venues 12, 3 and 40 give "3,12,40".
		for (int i = 0; i < mapInfo.getVenues().size(); i++) {
			if (i > 0) {
				filter.append(',');
			}
			filter.append(mapInfo.getVenues().keyAt(i));
		}
		return filter.toString();
	}

	public void addListener(MapChangeListener listener) {
		// A listener already present is not added again.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(MapChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Reads the maps again from the database and tells the listeners.
	 */
	@Override
	public void reset(Context context) {
		loadMaps(context);
		// Iterating over a copy lets a listener remove itself while it is being told.
		for (MapChangeListener listener : new ArrayList<MapChangeListener>(listeners)) {
			listener.refreshMapInfo();
		}
	}
}
