/*
 * Drawer click handler that starts MapActivity and finishes the current screen; if
 * isSameSimpleName reports that the map is already showing, it just closes the drawer.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import br.com.bellalio.tim.wifi.activity.MapActivity;
import br.com.bellalio.tim.wifi.activity.api.BaseActivity;

public class MapNavClickListener implements View.OnClickListener {
	
	final BaseActivity activity;
	
	public MapNavClickListener(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}
	
	@Override
	public void onClick(View v) {
		if (!BaseActivity.isSameSimpleName(activity.context, MapActivity.class)) {
			Intent mapIntent = new Intent(activity.context, MapActivity.class);
			activity.startActivity(mapIntent);
			activity.finish();
		} else {
			activity.drawerLayout.closeDrawer(activity.drawerView);
		}
	}

}
