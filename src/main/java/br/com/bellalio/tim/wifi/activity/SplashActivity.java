/*
 * Full-screen splash that prepares state and then hands control to a background SplashTask. On
 * first boot it resets the regready preference to false. It switches Wi-Fi on if it is off, and it
 * fills the public homeIntent field for HomeActivity before starting the task.
 */
package br.com.bellalio.tim.wifi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import br.com.bellalio.tim.wifi.R;

import unnamed.PrefsHelper;
import unnamed.SplashTask;

public class SplashActivity extends Activity {

	boolean firstLaunch = true;
	public Intent homeIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.goproom_splash);
		homeIntent = new Intent(this, HomeActivity.class);

		if (PrefsHelper.getBoolean(SplashActivity.this, R.string.first_boot, true)) {
			PrefsHelper.putBoolean(SplashActivity.this, R.string.regready, false);
		}

		WifiManager wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wifimanager.isWifiEnabled()) {
			wifimanager.setWifiEnabled(true);
		}

		new SplashTask(this, null).execute("");

	}

}
