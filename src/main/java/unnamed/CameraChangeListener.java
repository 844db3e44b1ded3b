/*
 * When the map camera moves and clustering is enabled, finds the tiles covering the visible area
 * and sends one request listing their quadkeys plus a point or cluster mode. The gating flag, zoom
 * level, mode and marker ids are all shared fields on MapActivity, and the response goes to the
 * activity's callback.
 */
package unnamed;

import br.com.bellalio.tim.wifi.R;
import br.com.bellalio.tim.wifi.activity.MapActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class CameraChangeListener implements
		GoogleMap.OnCameraChangeListener {

	final MapActivity mapActivity;

	public CameraChangeListener(MapActivity mapActivity) {
		this.mapActivity = mapActivity;
	}
	
	@Override
	public void onCameraChange(CameraPosition position) {

		// Clearing the flag first makes later camera changes do nothing until it is true again.
		if (mapActivity.clusterEnabled) {

			mapActivity.clusterEnabled = false;

			// Inicia barra de progresso
			mapActivity.setSupportProgressBarIndeterminateVisibility(true);

			// recupera a região visível do mapa
			LatLng NE = mapActivity.map.getProjection().getVisibleRegion().farRight;
			LatLng SW = mapActivity.map.getProjection().getVisibleRegion().nearLeft;

			// captura o nivel do zoom
			mapActivity.zoomLevel = (int) mapActivity.map.getCameraPosition().zoom;

			// Mode comes from the truncated zoom before it is raised: zoom 15.7 gives 15, so
			// CLUSTER, and tiles at 16.
			if (mapActivity.zoomLevel > 15) {
				mapActivity.mapMode = "POINT";
			} else {
				mapActivity.mapMode = "CLUSTER";
			}

			// Tiles are taken one level deeper than the camera, capped at 21.
			if (mapActivity.zoomLevel < 21) {
				mapActivity.zoomLevel++;
			}

			// Converte as coordenadas para utilização na busca pelos tiles
			GeoPoint northEastPixels = TileUtils.toTile(new GeoPoint(
					NE.latitude, NE.longitude), mapActivity.zoomLevel);
			GeoPoint southWestPixels = TileUtils.toTile(new GeoPoint(
					SW.latitude, SW.longitude), mapActivity.zoomLevel);

			// Pega os tiles necessários para renderização
			List<Tile> list = TileUtils
					.getTilesBetween(northEastPixels, southWestPixels,
							mapActivity.zoomLevel);

			String ids = "";

			mapActivity.markerIds = new ArrayList<String>();
			for (Tile tile : list) {
				// transforma tile em quadkey
				String quadKey = mapActivity.trackMarker(TileUtils.toQuadKey(tile,
						mapActivity.zoomLevel));
				// Only non-empty values from trackMarker are joined, so tiles yielding "a", "" and
				// "b" give "a,b".
				if (quadKey != null && !quadKey.equals("")) {
					if (ids.equals("")) {
						ids = quadKey;
					} else {
						ids = ids + "," + quadKey;
					}
				}
			}

			OAuthRequestSender requestSender = new OAuthRequestSender(
					MapActivity.getCallback(mapActivity),
					MapActivity.getActivityContext(mapActivity));

			requestSender.requestService(ids
					+ mapActivity.getString(R.string.string_map_mode)
					+ mapActivity.mapMode);
		}
	}
}
