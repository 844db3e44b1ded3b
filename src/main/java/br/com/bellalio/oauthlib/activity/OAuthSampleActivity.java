/*
 * Hosts the OAuth flow. A calling fragment launches it through startForResult with a serializable
 * OAuthConfig, and the activity places an OAuthFragment built from that config in its container.
 * The fragment later sets the result and finishes this activity, so the calling fragment receives
 * it under OAuthFragment.REQUEST_CODE.
 */
package br.com.bellalio.oauthlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import br.com.bellalio.oauthlib.R$layout;
import br.com.bellalio.oauthlib.R$screenGeneric;
import br.com.bellalio.oauthlib.fragment.OAuthFragment;
import br.com.bellalio.oauthlib.oauth.OAuthConfig;

public class OAuthSampleActivity extends FragmentActivity {

	private OAuthConfig mOAuthConfig;

	public static void startForResult(Fragment fragment, OAuthConfig oAuthConfig) {
		Intent mIntent = new Intent(fragment.getActivity(), OAuthSampleActivity.class);
		mIntent.putExtra(OAuthConfig.OAUTH_CONIG, oAuthConfig);
		fragment.startActivityForResult(mIntent, OAuthFragment.REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R$layout.screen_oauth);

		// This runs only on first creation, because after recreation the fragment manager restores
		// the existing fragment and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			
			// Without this extra the config stays null, and the fragment then requests no page.
			if (getIntent().hasExtra(OAuthConfig.OAUTH_CONIG)) {
				mOAuthConfig = (OAuthConfig) getIntent().getSerializableExtra(OAuthConfig.OAUTH_CONIG);
			}
			getSupportFragmentManager().beginTransaction().add(R$screenGeneric.fragmentContent, OAuthFragment.newInstance(mOAuthConfig), "fragment").commit();
		}

	}


}
