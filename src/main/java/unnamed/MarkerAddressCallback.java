/*
 * Handles the response to the hotspot lookup started by a marker click. It builds the info window
 * content from the JSON body and then shows the clicked marker's info window. The layout it
 * inflates is stored in the owning activity's fragmentView, replacing the one the click set.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.TextView;

import br.com.bellalio.tim.wifi.R;

import com.google.android.gms.maps.model.Marker;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

class MarkerAddressCallback implements MapCallback {

	final MarkerClickListener markerClickListener;
	private final Marker marker;

	MarkerAddressCallback(final MarkerClickListener markerClickListener, final Marker marker) {
		this.markerClickListener = markerClickListener;
		this.marker = marker;
	}

	/**
	 * Empty, so this callback does not keep the task.
	 */
	@Override
	public void setTask(AsyncTask<HttpRequestBase, Void, HttpResult> task) {
	}

	@Override
	public void onSuccess(Object result) {
		HttpResult myResult = (HttpResult) result;
		// These stay null for a body that is not JSON. A missing "address" stays null, and the
		// name is still read.
		String enderecoCurto = null;
		String enderecoLongo = null;
		try {
			JSONObject dictEnderecos = new JSONObject(
					myResult.body);
			enderecoCurto = dictEnderecos.optString("address", null);
			enderecoLongo = dictEnderecos.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// When both "address" and "name" are present and non-empty, the full layout is chosen. A
		// body of {"name":"B"} alone chooses the cluster layout showing B. A body whose "name" is
		// missing, or that is not JSON, falls to the last branch, which shows whatever address was
		// read, possibly null.
		if (!this.markerClickListener.mapActivity.isNullOrEmpty(enderecoCurto)
				&& !this.markerClickListener.mapActivity.isNullOrEmpty(enderecoLongo)) {
			this.markerClickListener.mapActivity.fragmentView = this.markerClickListener.mapActivity.getLayoutInflater().inflate(
					R.layout.inflater_map_fragment, null);
			TextView addresTextView = (TextView) this.markerClickListener.mapActivity.fragmentView
					.findViewById(R.id.txt_orginal_address);
			TextView placeTextView = (TextView) this.markerClickListener.mapActivity.fragmentView
					.findViewById(R.id.txt_address);

			addresTextView.setText(enderecoCurto);
			placeTextView.setText(enderecoLongo);

		} else if (!this.markerClickListener.mapActivity.isNullOrEmpty(enderecoLongo)) {
			this.markerClickListener.mapActivity.fragmentView = this.markerClickListener.mapActivity.getLayoutInflater()
					.inflate(R.layout.inflater_map_fragment_clusters, null);
			TextView placeTextView = (TextView) this.markerClickListener.mapActivity.fragmentView
					.findViewById(R.id.txt_address);
			placeTextView.setText(enderecoLongo);
		} else {
			this.markerClickListener.mapActivity.fragmentView = this.markerClickListener.mapActivity.getLayoutInflater().inflate(
					R.layout.inflater_map_fragment_clusters, null);
			TextView addresTextView = (TextView) this.markerClickListener.mapActivity.fragmentView
					.findViewById(R.id.txt_address);
			addresTextView.setText(enderecoCurto);
		}
		// Runs after every branch, including when the text set was null.
		marker.showInfoWindow();
	}

	@Override
	public void onGenericError(Object result) {
		result.toString();
	}
}
