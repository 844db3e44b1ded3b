/*
 * Shows a Google map and holds the map and marker bookkeeping that helper classes read and write
 * through public fields and static accessors. onCreate checks for Google Play services and sets up
 * the map only if they are available. For a recoverable error, a dialog is shown with request code
 * 1001, and onActivityResult retries the setup after an OK result. Setup attaches marker-click and
 * camera-change listeners which, like the cluster handler and info adapter built at field
 * initialization, receive this activity.
 */
package br.com.bellalio.tim.wifi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import br.com.bellalio.tim.wifi.R;
import br.com.bellalio.tim.wifi.activity.api.BaseActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.List;

import unnamed.CameraChangeListener;
import unnamed.ClusterResponseHandler;
import unnamed.MapCallback;
import unnamed.MarkerClickListener;
import unnamed.ClusterMarker;
import unnamed.MarkerInfoAdapter;

public class MapActivity extends BaseActivity {

    /**
     * Cached markers keyed by id; trackMarker returns "" for any id already present here.
     */
    public HashMap<String, Marker> markerCache = new HashMap<String, Marker>();
    HashMap<String, ClusterMarker> markerInfos = new HashMap<String, ClusterMarker>();
    public boolean clusterEnabled = true;
    public int counter = 0;
    public GoogleMap map;
    public HashMap<String, Marker> markers;
    private Context activityContext;
    public int zoomLevel;
    /**
     * Not assigned in this class, yet trackMarker adds to it, so it must be set before trackMarker
     * is called.
     */
    public List<String> markerIds;
    /**
     * isClusterMode calls equals on this, so it must be set before that check; cluster mode means
     * the exact value "CLUSTER".
     */
    public String mapMode;
    public View fragmentView;
    /**
     * Both are built with this during field initialization, before onCreate has run and before the
     * map exists.
     */
    private MapCallback mapCallback = new ClusterResponseHandler(this);
    public GoogleMap.InfoWindowAdapter infoWindowAdapter = new MarkerInfoAdapter(this);

    /**
     * These static accessors let other classes reach the private context and callback of a given
     * activity.
     */
    public static Context getActivityContext(MapActivity a) {
        return a.activityContext;
    }

    public static MapCallback getCallback(MapActivity a) {
        return a.mapCallback;
    }

    private void initDrawer() {
        // getMap can return null. In that case the user is sent to HomeActivity with a toast and
        // this activity finishes before anything else touches the map.
        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        if (map == null) {
            startActivity(new Intent(this, HomeActivity.class));
            Toast.makeText(this.activityContext, "Mapa com problema nesta versão", Toast.LENGTH_LONG).show();
            finish();
            return;
        } else {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setRotateGesturesEnabled(false);
        }
        // Starting view: latitude -22.95, longitude -43.18, zoom 15, no tilt or bearing.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(-22.9505159D, -43.1811086D), 15.0F, 0.0F, 0.0F)));
        map.setOnMarkerClickListener(new MarkerClickListener(this));
        map.setOnCameraChangeListener(new CameraChangeListener(this));
    }

    /**
     * Returns true only for SUCCESS. A user-recoverable error shows the resolution dialog and
     * keeps the activity open for onActivityResult. Any other error shows a toast and finishes.
     * Both failure paths return false, so the map is not set up.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
                showErrorDialog(resultCode);
            else {
                Toast toast = Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG);
                toast.show();
                finish();
            }
            return false;
        } else {
            return true;
        }
    }

    // Records the id and returns it, or "" when a marker for it is already cached
    public String trackMarker(String s) {
        markerIds.add(s);
        if (markerCache.containsKey(s))
            return "";
        else
            return s;
    }

    void showErrorDialog(int resultCode) {
        GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1001).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user resolved the Play services error from the dialog: the map is set up now.
        if (requestCode == 1001 && resultCode == RESULT_OK && checkPlayServices())
            initDrawer();
    }

    public boolean isClusterMode() {
        return mapMode.equals("CLUSTER");
    }

    /**
     * Treats null, the text "null" in any letter case, and "" as empty; whitespace-only strings
     * count as non-empty.
     */
    public boolean isNullOrEmpty(String s) {
        return s == null || s.equalsIgnoreCase("null") || s.equals("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, R.layout.map_container, true);
        setSupportProgressBarIndeterminateVisibility(true);
        // Must be set before initDrawer, whose failure toast uses activityContext.
        this.activityContext = this;
        if (checkPlayServices())
            initDrawer();
    }
}
