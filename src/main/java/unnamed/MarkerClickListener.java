/*
 * Reacts to a marker tap. In cluster mode it shows the marker title in bold in the cluster layout
 * at once. Otherwise it fetches the hotspot's details by title and leaves the info window to
 * MarkerAddressCallback.
 */
package unnamed;

import android.text.Html;
import android.widget.TextView;

import br.com.bellalio.tim.wifi.R;
import br.com.bellalio.tim.wifi.activity.MapActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MarkerClickListener implements GoogleMap.OnMarkerClickListener {

	final MapActivity mapActivity;

	public MarkerClickListener(MapActivity mapActivity) {
		this.mapActivity = mapActivity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		if (mapActivity.isClusterMode()) {

			mapActivity.fragmentView = mapActivity.getLayoutInflater()
					.inflate(R.layout.inflater_map_fragment_clusters, null);
			TextView addresTextView = (TextView) mapActivity.fragmentView
					.findViewById(R.id.txt_address);

			addresTextView.setText(Html.fromHtml("<b>" + marker.getTitle()
					+ "</b>"));

			marker.showInfoWindow();

		} else {
			// This layout is replaced by the callback once the response arrives.
			mapActivity.fragmentView = mapActivity.getLayoutInflater().inflate(
					R.layout.inflater_map_fragment, null);
			AsyncHttpFacade facade = AsyncHttpFacade
					.create(new MarkerAddressCallback(this, marker));
			if (!mapActivity.isClusterMode()) {
				facade.execute(
						MapActivity.getActivityContext(mapActivity),
						mapActivity.getString(R.string.string_map_hotspot)
								+ marker.getTitle(), null);
			}
		}
		// Returning true consumes the click, so the map's default info window handling does not
		// run, and both paths show the window themselves.
		return true;
	}
}
