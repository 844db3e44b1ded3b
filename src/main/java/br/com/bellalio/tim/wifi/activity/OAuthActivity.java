/*
 * Hosts the OAuth login screen. launch puts an OAuthConfig into the intent, and onCreate reads it
 * back and passes it to an OAuthFragment added to the container on a fresh start. The Up button
 * finishes the activity before the item is passed on to the base class.
 */
package br.com.bellalio.tim.wifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import br.com.bellalio.oauthlib.fragment.OAuthFragment;
import br.com.bellalio.oauthlib.oauth.OAuthConfig;
import br.com.bellalio.tim.wifi.R;
import br.com.bellalio.tim.wifi.activity.api.BaseActivity;

public class OAuthActivity extends BaseActivity {

	public OAuthConfig config;

	/**
	 * Started for a result with OAuthFragment's request code, so the calling fragment's
	 * onActivityResult receives it.
	 */
	public static void launch(Fragment fragment, OAuthConfig config) {
		Intent i = new Intent(fragment.getActivity(), OAuthActivity.class);
		i.putExtra(OAuthConfig.OAUTH_CONIG, config);
		fragment.startActivityForResult(i, OAuthFragment.REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, R.layout.toolbar_custom_template, false);
		// The extra is read only on a fresh start: after recreation the fragment is restored, but
		// config stays null. If the extra is missing, the fragment is still created, with a null
		// config.
		if (savedInstanceState == null) {
			if (this.getIntent().hasExtra(OAuthConfig.OAUTH_CONIG)) {
				config = (OAuthConfig) this.getIntent().getSerializableExtra(
						OAuthConfig.OAUTH_CONIG);
			}
			this.getSupportFragmentManager().beginTransaction()
					.add(R.id.container, OAuthFragment.newInstance(config), "fragment")
					.commit();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
