// Stand-in for Google Maps / Play services, written for this project because the real library can't run here.
package com.google.android.gms.maps.model;

public class CameraPosition {

	public final LatLng target;
	public final float zoom;

	/**
	 * tilt and bearing are dropped here; the real CameraPosition keeps them.
	 */
	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
	}
}
