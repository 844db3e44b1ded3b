// Stand-in for Google Maps / Play services, written for this project because the real library can't run here.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private OnMarkerClickListener markerClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker shownMarker;

	// Lets a marker reach back into its map without more public members here.
	private final Marker.Owner owner = new Marker.Owner() {
		@Override
		public void remove(Marker marker) {
			markers.remove(marker);
			if (shownMarker == marker) {
				shownMarker = null;
			}
		}

		@Override
		public void showInfoWindow(Marker marker) {
			if (!markers.contains(marker)) {
				return;
			}
			// The adapter's views are requested but then discarded, so nothing is drawn; the real
			// map shows the returned view, or the contents inside a default frame.
			if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
				infoWindowAdapter.getInfoContents(marker);
			}
			// Only one info window is open at a time.
			shownMarker = marker;
		}

		@Override
		public boolean isInfoWindowShown(Marker marker) {
			return shownMarker == marker;
		}
	};

	GoogleMap(View view) {
		this.view = view;
	}

	/**
	 * Does nothing in this stub; the real map shows or hides its my-location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		final CameraPosition position = update.position;
		camera = position;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
				}
			}
		});
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * The real projection comes from the drawn map; this one is computed only from view size,
	 * target and zoom, and ignores tilt and bearing.
	 */
	public Projection getProjection() {
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		float widthPx = view.getWidth();
		float heightPx = view.getHeight();
		if (widthPx <= 0 || heightPx <= 0) {
			widthPx = metrics.widthPixels;
			heightPx = metrics.heightPixels;
		}
		double halfWidth = widthPx / metrics.density / 2;
		double halfHeight = heightPx / metrics.density / 2;

		// Web Mercator: the world is 256 * 2^zoom dp wide and high.
		double worldSize = 256 * Math.pow(2, camera.zoom);
		double x = (camera.target.longitude + 180) / 360 * worldSize;
		double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
		sinLat = Math.min(Math.max(sinLat, -0.9999), 0.9999);
		double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;

		LatLng nearLeft = toLatLng(x - halfWidth, y + halfHeight, worldSize);
		LatLng farRight = toLatLng(x + halfWidth, y - halfHeight, worldSize);
		return new Projection(new VisibleRegion(nearLeft, farRight));
	}

	private static LatLng toLatLng(double x, double y, double worldSize) {
		double longitude = x / worldSize * 360 - 180;
		double n = Math.PI - 2 * Math.PI * y / worldSize;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new LatLng(latitude, longitude);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, owner);
		markers.add(marker);
		return marker;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void clear() {
		markers.clear();
		shownMarker = null;
	}

	// Added for tests and start scripts, which stand in for the user: the markers now on the map.
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	// Added for tests and start scripts: what a tap on the marker does. Returns true when the
	// click listener consumed the tap, false when the info window was shown instead.
	public boolean clickMarker(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return true;
		}
		marker.showInfoWindow();
		return false;
	}
}
