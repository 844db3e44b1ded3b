/*
 * Fully logs the user out: removes the saved username and password, rebuilds the drawer, asks the
 * log-off service to end the network session, then clears the notification and cookies.
 */
package unnamed;

import android.view.View;

import br.com.bellalio.tim.wifi.R;
import br.com.bellalio.tim.wifi.activity.api.BaseActivity;
import br.com.bellalio.wifi.library.service.MCareLogOffService;

public class LogoutClickListener implements View.OnClickListener {
	
	final BaseActivity activity;
	
	public LogoutClickListener(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}
	
	@Override
	public void onClick(View v) {
		
		// forget the saved login
		PrefsHelper.removePreference(activity.context, R.string.pref_key_login_username);
		// Both saved credentials are removed before setupDrawer runs, so the drawer is rebuilt
		// from the logged-out state.
		PrefsHelper.removePreference(activity.context, R.string.pref_key_login_password);
		
		activity.drawerLayout.closeDrawer(activity.drawerView);
		BaseActivity.setupDrawer(activity);
		// Uses the behaviour HomeFragment.findBehaviour picks, the same one
		// DisconnectClickListener logs off.
		MCareLogOffService.requestLogOff(activity.context, HomeFragment.findBehaviour(activity.context));
		
		LogOffHelper.logOff(activity.context);
	}
}
