/*
 * Drawer click handler that opens PrefsActivity over the current screen without finishing it or
 * closing the drawer, so back returns here.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import br.com.bellalio.tim.wifi.activity.PrefsActivity;
import br.com.bellalio.tim.wifi.activity.api.BaseActivity;

public class PrefsNavClickListener implements View.OnClickListener {

	final BaseActivity activity;
	
	public PrefsNavClickListener(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity.context, PrefsActivity.class));
	}
}
