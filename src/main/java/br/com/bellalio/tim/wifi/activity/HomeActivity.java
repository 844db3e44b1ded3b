/*
 * Main screen that hosts a HomeFragment in the toolbar layout's container. While the first_boot
 * preference is true or unset, every creation of this activity also starts the wizard on top of
 * it. The fragment is added only when there is no saved state, so recreation reuses the restored
 * one.
 */
package br.com.bellalio.tim.wifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import br.com.bellalio.tim.wifi.R;
import br.com.bellalio.tim.wifi.activity.api.BaseActivity;

import unnamed.HomeFragment;
import unnamed.PrefsHelper;

public class HomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState,
				R.layout.toolbar_custom_template, true);

		if (PrefsHelper.getBoolean(HomeActivity.this, R.string.first_boot, true)) {
			startActivity(new Intent(HomeActivity.this, WizzardActivity.class));
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		if (savedInstanceState == null) {
			fragmentManager.beginTransaction()
					.add(R.id.container, HomeFragment.newInstance(), "fragment").commit();
		}
	}
}
