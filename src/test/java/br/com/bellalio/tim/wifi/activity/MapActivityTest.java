/*
 * Drives MapActivity against the operator server from TestSupport and checks which markers it
 * shows as the camera moves. Every tile key starts with Q, so shown strips that prefix and
 * compares sorted suffix-to-title maps built by titles. openMap and move both wait for
 * clusterEnabled to turn true again, marking the end of a load, before anything reads markerCache.
 * The last test pins the TileUtils arithmetic these keys come from.
 */
package br.com.bellalio.tim.wifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import br.com.bellalio.tim.wifi.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.OperatorServer;
import unnamed.GeoPoint;
import unnamed.HttpResult;
import unnamed.TestSupport;
import unnamed.Tile;
import unnamed.TileUtils;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends TestSupport {

	static final String Q = "211200012300";

	static MapActivity openMap() throws Exception {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		// Waits for the first load: at least one marker cached and loading enabled again.
		TestSupport.waitUntil(() -> !map.markerCache.isEmpty() && map.clusterEnabled);
		return map;
	}

	static void move(MapActivity map, double lat, double lon, float zoom) throws Exception {
		map.map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lon), zoom, 0, 0)));
		// Idling the main looper lets the camera listeners run before the wait.
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.waitUntil(() -> map.clusterEnabled);
	}

	static Map<String, String> shown(MapActivity map) {
		Map<String, String> titles = new TreeMap<String, String>();
		for (Map.Entry<String, Marker> e : map.markerCache.entrySet()) {
			// Every cached marker must be on the map and the counts must match, so no stale marker
			// stays behind.
			assertTrue(map.map.getMarkers().contains(e.getValue()));
			// substring assumes every key begins with Q.
			titles.put(e.getKey().substring(Q.length()), e.getValue().getTitle());
		}
		assertEquals(titles.size(), map.map.getMarkers().size());
		return titles;
	}

	static Map<String, String> titles(String... keyAndTitle) {
		Map<String, String> titles = new TreeMap<String, String>();
		for (int i = 0; i < keyAndTitle.length; i += 2) {
			titles.put(keyAndTitle[i], keyAndTitle[i + 1]);
		}
		return titles;
	}

	static String text(MapActivity map, int id) {
		return ((TextView) map.fragmentView.findViewById(id)).getText().toString();
	}

	@Test
	public void firstViewAsksForTheTilesInViewAndShowsClusters() throws Exception {
		MapActivity map = openMap();
		List<String> tiles = new ArrayList<String>();
		// Twenty zoom-16 suffixes, five rows of four tiles, west to east and then north to south.
		for (String t : "1201 1210 1211 1300 1203 1212 1213 1302 1221 1230 1231 1320 1223 1232 1233 1322 3001 3010 3011 3100".split(" ")) {
			tiles.add(Q + t);
		}
		assertEquals(tiles, map.markerIds);
		assertEquals(titles("1212", "2 HotSpots", "1221", "1 HotSpot", "1230", "1 HotSpot", "1231", "3 HotSpots",
				"1233", "1 HotSpot", "1302", "1 HotSpot", "1322", "1 HotSpot"), shown(map));
		// A reply for two tiles that had no cluster adds two markers: seven plus two gives nine.
		MapActivity.getCallback(map).onSuccess(reply("[" + group("1201") + "," + group("1210") + "]"));
		assertEquals(9, shown(map).size());
	}

	static HttpResult reply(String body) {
		HttpResult result = new HttpResult();
		result.body = body;
		return result;
	}

	/**
	 * JSON holding one cluster for the given tile, with numOfPlacemarks 1.
	 */
	static String group(String tile) {
		return "{\"clusters\":[{\"latitude\":\"-22.95\",\"longitude\":\"-43.18\",\"quadKey\":\"" + Q + tile
				+ "\",\"id\":9,\"numOfPlacemarks\":\"1\"}]}";
	}

	@Test
	public void movingTheCameraKeepsWhatStaysAndSwapsTheRest() throws Exception {
		MapActivity map = openMap();
		Marker kept = map.markerCache.get(Q + "1233");
		move(map, -22.962, -43.181, 15);
		assertEquals(titles("1233", "1 HotSpot", "1322", "1 HotSpot", "3030", "1 HotSpot"), shown(map));
		// Same instance, so a marker whose tile stays in view is kept rather than rebuilt.
		assertSame(kept, map.markerCache.get(Q + "1233"));
	}

	@Test
	public void clickingAClusterShowsItsTitle() throws Exception {
		MapActivity map = openMap();
		Marker cluster = map.markerCache.get(Q + "1231");
		assertTrue(map.map.clickMarker(cluster));
		assertEquals("3 HotSpots", text(map, R.id.txt_address));
		assertTrue(cluster.isInfoWindowShown());
	}

	@Test
	public void zoomingInShowsPointsAndClickingOneShowsItsAddressAndName() throws Exception {
		MapActivity map = openMap();
		// At this zoom the keys grow to Q plus five digits.
		move(map, -22.9505159, -43.1811086, 16);
		assertEquals(titles("12310", "101", "12313", "102", "12311", "103", "12303", "104", "12123", "106", "12330", "107"), shown(map));
		Marker point = map.markerCache.get(Q + "12311");
		map.map.clickMarker(point);
		TestSupport.waitUntil(() -> point.isInfoWindowShown());
		assertEquals("Café do Mirante", text(map, R.id.txt_address));
		assertEquals("Rua do Mirante, 18 - Botafogo, Rio de Janeiro - RJ", text(map, R.id.txt_orginal_address));
	}

	@Test
	public void aFailedLoadLetsTheNextCameraMoveLoad() throws Exception {
		MapActivity map = openMap();
		// With the server down the load fails, and move still returns because clusterEnabled is
		// set back to true.
		TestSupport.operator.stop();
		try {
			move(map, -22.962, -43.181, 15);
		} finally {
			// Restarted in finally because TestSupport.operator is shared with later tests.
			TestSupport.operator = OperatorServer.start(8090);
		}
		move(map, -22.963, -43.181, 15);
		assertEquals("1 HotSpot", map.markerCache.get(Q + "3030").getTitle());
		// Clearing the flag by hand shows that an unparseable body also re-enables loading.
		map.clusterEnabled = false;
		MapActivity.getCallback(map).onSuccess(reply("<html>"));
		assertTrue(map.clusterEnabled);
	}

	static String quadKey(double lat, double lon, int zoom) {
		GeoPoint tile = TileUtils.toTile(new GeoPoint(lat, lon), zoom);
		// The same tile given as both corners yields exactly one tile.
		List<Tile> tiles = TileUtils.getTilesBetween(tile, tile, zoom);
		assertEquals(1, tiles.size());
		return TileUtils.toQuadKey(tiles.get(0), zoom);
	}

	@Test
	public void tilesAndQuadKeys() {
		assertEquals(Q + "1231", quadKey(-22.9497197, -43.1807730, 16));
		assertEquals(Q + "3030", quadKey(-22.9712, -43.1862, 16));
		assertEquals(Q + "13022", quadKey(-22.9473928, -43.1752003, 17));
		// Latitude -90 is clamped to the Mercator limit and longitude 180 to the last column,
		// giving tile (3, 3) and key 33.
		assertEquals("33", quadKey(-90, 180, 2));
		// Corners as (row, column) are (3, 7) and (5, 6): columns 6 to 7 and rows 3 to 5 give six
		// tiles, the first (6, 3) and the last (7, 5).
		List<Tile> tiles = TileUtils.getTilesBetween(new GeoPoint(3, 7), new GeoPoint(5, 6), 4);
		assertEquals(6, tiles.size());
		assertEquals(Arrays.asList(6, 3, 7, 5), Arrays.asList(tiles.get(0).x, tiles.get(0).y, tiles.get(5).x, tiles.get(5).y));
	}
}
