// Stand-in for Google Maps / Play services, written for this project because the real library can't run here.
package com.google.android.gms.maps.model;

public final class Marker {

	// The map a marker is on; GoogleMap supplies it so the marker can reach back to it.
	public interface Owner {
		void remove(Marker marker);

		void showInfoWindow(Marker marker);

		boolean isInfoWindowShown(Marker marker);
	}

	private final String title;
	private Owner owner;

	/**
	 * Keeps only the title, unlike the real Marker, which also holds position and icon.
	 */
	public Marker(MarkerOptions options, Owner owner) {
		this.title = options.getTitle();
		this.owner = owner;
	}

	public String getTitle() {
		return title;
	}

	public void showInfoWindow() {
		if (owner != null) {
			owner.showInfoWindow(this);
		}
	}

	public boolean isInfoWindowShown() {
		return owner != null && owner.isInfoWindowShown(this);
	}

	public void remove() {
		if (owner != null) {
			owner.remove(this);
			owner = null;
		}
	}
}
