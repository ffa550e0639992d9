/*
 * Checks three map rules under Robolectric: tile projection, moving a position by a distance along
 * a bearing, and loading maps with their venues from the database through the MapManager
 * singleton. The database test rewrites the Maps and MapVenues tables directly, then calls reset
 * so the singleton rereads them.
 */
package com.allevan.android.goevent.modules.googlemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.allevan.android.goevent.goframework.config.maps.MapManager;
import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

	@Test
	public void projectionGivesTheTileHoldingThePosition() {
		MercatorProjection projection = new MercatorProjection();
		Point origin = projection.project(new LatLng(0, 0), 1);
		assertEquals(1, origin.x, 0);
		assertEquals(1, origin.y, 0);
		// Expected tiles follow Web Mercator at zoom z with 2^z tiles per side, taking the floor:
		// for (10, 10) at zoom 3, x = floor(190 / 360 × 8) = floor(4.22) = 4 and y = floor(3.78) =
		// 3, while the origin at zoom 1 lands on (1, 1).
		Point point = projection.project(new LatLng(10, 10), 3);
		assertEquals(4, point.x, 0);
		assertEquals(3, point.y, 0);
		Point southWest = projection.project(new LatLng(-45, -90), 2);
		assertEquals(1, southWest.x, 0);
		assertEquals(2, southWest.y, 0);
		// near the poles the latitude is clamped, so the projection stays finite
		assertEquals(projection.project(new LatLng(89, 0), 4).y, projection.project(new LatLng(90, 0), 4).y, 0);
	}

	@Test
	public void offsetMovesByDistanceAlongTheBearing() {
		// 111195 m is about one degree of arc on a sphere of radius 6371 km, so bearing 0 raises
		// latitude by 1 and leaves longitude at 0, and 1000 m south from (48, 2) lowers latitude
		// by 1000 / 111195 ≈ 0.008993.
		LatLng north = TagItemViewHolder.offsetLatLng(new LatLng(0, 0), 111195, 0);
		assertEquals(1, north.latitude, 1e-3);
		assertEquals(0, north.longitude, 1e-9);
		LatLng east = TagItemViewHolder.offsetLatLng(new LatLng(0, 0), 111195, 90);
		assertEquals(0, east.latitude, 1e-9);
		assertEquals(1, east.longitude, 1e-3);
		LatLng south = TagItemViewHolder.offsetLatLng(new LatLng(48, 2), 1000, 180);
		assertEquals(48 - 0.008993, south.latitude, 1e-5);
		assertEquals(2, south.longitude, 1e-9);
	}

	@Test
	public void mapsComeFromTheDatabaseWithTheirVenues() {
		Context context = RuntimeEnvironment.getApplication();
		// Both tables are emptied first so only the rows inserted here are counted.
		DatabaseHelper.getInstance(context).getDatabase().execSQL("DELETE FROM MapVenues");
		DatabaseHelper.getInstance(context).getDatabase().execSQL("DELETE FROM Maps");
		DatabaseHelper.getInstance(context).getDatabase().execSQL(
				"INSERT INTO Maps (_id, position) VALUES (5, 2), (6, 1), (7, 3)");
		DatabaseHelper.getInstance(context).getDatabase().execSQL(
				"INSERT INTO MapVenues (map_id, venue_id, latitude, longitude) VALUES (5, 30, 1, 1), (5, 4, 2, 2), (5, 12, 3, 3), (6, 12, 4, 4)");
		MapManager maps = MapManager.getInstance(context);
		// reset makes the singleton read the tables as just rewritten.
		maps.reset(context);

		assertEquals(3, maps.getMaps().size());
		// getMaps is keyed by map id, so id 0 has no entry, while getAllMaps is ordered by
		// position, putting map 6 (position 1) first.
		assertNull(maps.getMaps().get(0));
		assertEquals(6, maps.getAllMaps().get(0).getId());
		// Venue ids come out sorted ascending and comma-joined whatever their insert order (30, 4,
		// 12), and a map without venues gives an empty string.
		assertEquals("4,12,30", MapManager.buildVenueIdFilter(maps.getMaps().get(5)));
		assertEquals("", MapManager.buildVenueIdFilter(maps.getMaps().get(7)));
		// Venues of a map are keyed by venue id: venue 4 of map 5 was inserted with latitude 2.
		assertEquals(2, maps.getMaps().get(5).getVenues().get(4).getLatitude(), 0);
		// a venue on two maps belongs to the first one shown
		assertSame(maps.getMaps().get(6), maps.getMapForVenue(12));
		// Venue 30 is only on map 5, and an unknown venue id has no map.
		assertSame(maps.getMaps().get(5), maps.getMapForVenue(30));
		assertNull(maps.getMapForVenue(99));
	}
}
