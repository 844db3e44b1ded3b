/*
 * Turns the JSON cluster response of a map request into Google Maps markers on a MapActivity and
 * keeps the activity's markerCache, keyed by quadKey, in step with what is drawn. onSuccess parses
 * every group into one quadKey map and clears the map when the zoom level has changed since the
 * last draw. It then either adds everything to an empty cache or adds the markers and prunes them
 * against activity.markerIds. All the state it touches lives on the activity, and the callbacks
 * change map objects, which HttpRequestTask allows by calling them from onPostExecute on the UI
 * thread.
 */
package unnamed;

import android.os.AsyncTask;

import br.com.bellalio.tim.wifi.activity.MapActivity;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClusterResponseHandler implements MapCallback {

	final MapActivity activity;
	
	public ClusterResponseHandler(MapActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Adds the new markers first. Every cached marker whose quadKey is not in activity.markerIds
	 * is then taken off the map and out of markerCache, and activity.markers ends up holding just
	 * those removed markers.
	 */
	private void refreshMarkers(HashMap<String, ClusterMarker> markers) {	
		addMarkers(markers);
		activity.markers = new HashMap<String, Marker>();
		activity.markers.clear();
		activity.markers.putAll(activity.markerCache);
		for (String quadKey : activity.markerIds) {
			if (activity.markers.containsKey(quadKey))
				activity.markers.remove(quadKey);
		}
		removeMarkers(activity.markers);
		removeStaleMarkers(activity.markers);
	}

	private void addMarkers(HashMap<String, ClusterMarker> markers) {
		for (ClusterMarker marker : markers.values()) {
			activity.markerCache.put(marker.quadKey, activity.map.addMarker(marker.options));
			// Runs once per marker, so when markers is empty the adapter is not set here at all.
			activity.map.setInfoWindowAdapter(activity.infoWindowAdapter);
		}
	}
	
	private void removeStaleMarkers(HashMap<String, Marker> markers) {
		for (String mapKey : markers.keySet()) {
			activity.markerCache.remove(mapKey);
		}
	}
	
	private void addInitialMarkers(HashMap<String, ClusterMarker> markers) {
		for (ClusterMarker marker : markers.values()) {
			activity.markerCache.put(marker.quadKey, activity.map.addMarker(marker.options));
			activity.map.setInfoWindowAdapter(activity.infoWindowAdapter);
		}
	}

	/**
	 * Takes markers off the map only; removeStaleMarkers drops their cache entries separately.
	 */
	protected void removeMarkers(HashMap<String, Marker> markers) {
		for (Marker marker : markers.values()) {
			marker.remove();
		}
	}
	
	@Override
	public void onGenericError(Object data) {
		// A null result is ignored and leaves clusterEnabled unchanged.
		if (data != null) {
			HttpResult result = (HttpResult) data;
			Logger.logError("MapActivity", "REQUEST_MAP", "onGenericError : " + result.statusCode);
			activity.clusterEnabled = true;
		}
	}

	@Override
	public void onSuccess(Object data) {
		HttpResult result = (HttpResult) data;
		HashMap<String, ClusterMarker> markers = new HashMap<String, ClusterMarker>();
		try {
			// The body must be a JSON array of groups, each with a "clusters" array. On a
			// JSONException clusterEnabled and the progress bar are reset in the catch below.
			JSONArray zoomLevelGroups = new JSONArray(result.body);
			for (int i = 0; i < zoomLevelGroups.length(); i++) {
				JSONObject zoomLevelJson = zoomLevelGroups.getJSONObject(i);
				JSONArray jsonArray = zoomLevelJson.getJSONArray("clusters");
				for (int x = 0; x < jsonArray.length(); x++) {
					JSONObject clusterJson = jsonArray.getJSONObject(x);
					String las = clusterJson.getString("latitude");
					String los = clusterJson.getString("longitude");
					LatLng latLong = new LatLng(Double.parseDouble(las), Double.parseDouble(los));
					String quadKey = clusterJson.getString("quadKey");
					int id = clusterJson.getInt("id");
					ClusterMarker clusterMarker = new ClusterMarker();
					clusterMarker.quadKey = quadKey;
					clusterMarker.id = id;
					clusterMarker.options = new MarkerOptions().position(latLong);
					// In POINT mode every marker uses pin_bw with its numeric id as the title.
					if (!activity.mapMode.equals("POINT")) {
						// A latitude, longitude or numOfPlacemarks that does not parse throws
						// NumberFormatException, which the JSONException catch does not handle.
						// For example, "3" gives the title "3 HotSpots" with pin_color, and "1"
						// gives "1 HotSpot" with pin_bw.
						if (Integer.parseInt(clusterJson.getString("numOfPlacemarks")) > 1) {
							clusterMarker.options.title(clusterJson.getString("numOfPlacemarks") + " HotSpots").icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_color));
						} else {
							clusterMarker.options.title(clusterJson.getString("numOfPlacemarks") + " HotSpot").icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_bw));
						}
					} else {
						clusterMarker.options.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_bw));
						clusterMarker.options.title(String.valueOf(id));
					}
					// If a quadKey repeats, the later cluster replaces the earlier one. markers
					// keeps growing across groups and is drawn once, after the last group.
					markers.put(quadKey, clusterMarker);
				}
			}
			// A zoomLevel of 0 never clears. Otherwise a change since the last draw, e.g. counter
			// 12 and zoomLevel 13, wipes both the cache and the map, so the branch below adds
			// everything again.
			if (activity.zoomLevel != 0 && activity.counter != activity.zoomLevel) {
				activity.markerCache.clear();
				activity.map.clear();
			}
			if (activity.markerCache != null && activity.markerCache.isEmpty()) {
				addInitialMarkers(markers);
			} else {
				refreshMarkers(markers);
			}
			activity.clusterEnabled = true;
			// Records the zoom level just drawn so the next response can tell whether it changed.
			activity.counter = activity.zoomLevel;
			activity.setSupportProgressBarIndeterminateVisibility(false);
		} catch (JSONException e) {
			e.printStackTrace();
			activity.clusterEnabled = true;
			activity.setSupportProgressBarIndeterminateVisibility(false);
		}
	}

	@Override
	public void setTask(AsyncTask<HttpRequestBase, Void, HttpResult> task) {
		// unused
	}

}
