// Stand-in for Google Maps / Play services, written for this project because the real library can't run here.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A plain frame stands for the map surface.
		FrameLayout surface = new FrameLayout(inflater.getContext());
		if (map == null) {
			map = new GoogleMap(surface);
		} else {
			map.view = surface;
		}
		return surface;
	}

	// Null until the view exists, like a map that is not ready yet.
	public GoogleMap getMap() {
		if (getView() == null) {
			return null;
		}
		return map;
	}
}
