/*
 * Ends the network session of the behaviour HomeFragment.findBehaviour picks; unlike
 * LogoutClickListener, it leaves the saved credentials, cookies and notification in place.
 */
package unnamed;

import android.view.View;

import br.com.bellalio.tim.wifi.activity.api.BaseActivity;
import br.com.bellalio.wifi.library.service.MCareLogOffService;

/**
 * Logs off the current network and closes the drawer; the stored login stays.
 */
public class DisconnectClickListener implements View.OnClickListener {

	final BaseActivity activity;

	public DisconnectClickListener(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	@Override
	public void onClick(View v) {
		MCareLogOffService.requestLogOff(activity.context, HomeFragment.findBehaviour(activity.context));
		activity.drawerLayout.closeDrawer(activity.drawerView);
	}
}
