/*
 * Drawer click handler that opens AboutActivity and finishes the current activity, or only closes
 * the drawer when BaseActivity.isSameSimpleName says About is already showing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import br.com.bellalio.tim.wifi.activity.AboutActivity;
import br.com.bellalio.tim.wifi.activity.api.BaseActivity;

public class AboutNavClickListener implements View.OnClickListener {
	
	final BaseActivity activity;
	
	public AboutNavClickListener(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}
	
	@Override
	public void onClick(View v) {
		if (!BaseActivity.isSameSimpleName(activity.context, AboutActivity.class)) {
			Intent home = new Intent(activity.context, AboutActivity.class);
			activity.startActivity(home);
			activity.finish();
		} else {
			activity.drawerLayout.closeDrawer(activity.drawerView);
		}
	}
}
