/*
 * Ends the wizard when its last-page bottom bar is tapped.
 */
package unnamed;

import android.view.View;

import br.com.bellalio.tim.wifi.R;

class WizardSkipClickListener implements View.OnClickListener {

	final WizardPageListener pageListener;

	WizardSkipClickListener(WizardPageListener wizardPageListener) {
		pageListener = wizardPageListener;
	}

	@Override
	public void onClick(View view) {
		// Stores false under the wizard preference key before the wizard activity is finished.
		PrefsHelper.savePreference(pageListener.activity, 
				          R.string.pref_key_wizard, 
				          false);
		pageListener.activity.finish();
	}
}
