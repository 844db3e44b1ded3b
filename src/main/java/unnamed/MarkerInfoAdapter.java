/*
 * Supplies the info window for map markers: the null frame lets the map draw its default window,
 * filled with the activity's single fragmentView for every marker.
 */
package unnamed;

import android.view.View;

import br.com.bellalio.tim.wifi.activity.MapActivity;

import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.model.Marker;

public class MarkerInfoAdapter implements InfoWindowAdapter {


	final MapActivity activity;

	public MarkerInfoAdapter(MapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public View getInfoContents(final Marker marker) {
		return activity.fragmentView;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

}
