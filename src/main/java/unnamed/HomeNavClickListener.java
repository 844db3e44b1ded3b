/*
 * Drawer click handler that starts HomeActivity and finishes the current activity, so back does
 * not return to it; when already on Home it only closes the drawer.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import br.com.bellalio.tim.wifi.activity.HomeActivity;
import br.com.bellalio.tim.wifi.activity.api.BaseActivity;

public class HomeNavClickListener implements View.OnClickListener {
	
	final BaseActivity activity;
	
	public HomeNavClickListener(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}
	
	@Override
	public void onClick(View v) {
		if (!BaseActivity.isSameSimpleName(activity.context, HomeActivity.class)) {
			Intent home = new Intent(activity.context, HomeActivity.class);
			activity.startActivity(home);
			activity.finish();
		} else {
			activity.drawerLayout.closeDrawer(activity.drawerView);
		}
	}
}
