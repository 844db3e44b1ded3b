/*
 * Shows the about screen in the toolbar layout. An AboutFragment is added to the container only on
 * a fresh start, because after recreation the fragment manager restores the existing one.
 */
package br.com.bellalio.tim.wifi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import br.com.bellalio.tim.wifi.R;
import br.com.bellalio.tim.wifi.activity.api.BaseActivity;

import unnamed.AboutFragment;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, R.layout.toolbar_custom_template, true);

		FragmentManager fragmentManager = getSupportFragmentManager();
		if (savedInstanceState == null) {
			fragmentManager.beginTransaction()
					.add(R.id.container, AboutFragment.newInstance(), "fragment").commit();
		}
	}
}
