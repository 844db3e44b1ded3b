/*
 * Drawer click handler that starts the wizard over the current screen and closes the drawer;
 * unlike HomeNavClickListener, it neither checks the current screen nor finishes the activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import br.com.bellalio.tim.wifi.activity.WizzardActivity;
import br.com.bellalio.tim.wifi.activity.api.BaseActivity;

public class WizardNavClickListener implements View.OnClickListener {
	
	final BaseActivity activity;
	
	public WizardNavClickListener(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}
	
	@Override
	public void onClick(View v) {
		Intent wizard = new Intent(activity.context, WizzardActivity.class);
		activity.startActivity(wizard);
		activity.drawerLayout.closeDrawer(activity.drawerView);
			
	}	
}
