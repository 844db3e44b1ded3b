// Stand-in for Google Maps / Play services, written for this project because the real library can't run here.
package com.google.android.gms.maps.model;

public class VisibleRegion {

	public final LatLng nearLeft;
	public final LatLng farRight;

	public VisibleRegion(LatLng nearLeft, LatLng farRight) {
		this.nearLeft = nearLeft;
		this.farRight = farRight;
	}
}
