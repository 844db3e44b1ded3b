/*
 * Shows the settings screen built from the preferences XML resource; what it edits is stored in
 * the app's default shared preferences.
 */
package br.com.bellalio.tim.wifi.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import br.com.bellalio.tim.wifi.R;

/**
 * Settings: the auto-login switch that AppAuthService reads.
 */
public class PrefsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
