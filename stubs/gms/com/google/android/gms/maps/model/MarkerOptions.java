// Stand-in for Google Maps / Play services, written for this project because the real library can't run here.
package com.google.android.gms.maps.model;

public class MarkerOptions {

	private String title;

	/**
	 * position and icon are ignored here; the real options keep them for the marker.
	 */
	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public String getTitle() {
		return title;
	}
}
