/*
 * Opens TermsActivity from the About fragment, using the fragment's activity field both as the
 * Intent context and to start it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import br.com.bellalio.tim.wifi.activity.TermsActivity;

class TermsClickListener implements View.OnClickListener {
	
	final AboutFragment fragment;
	
	TermsClickListener(AboutFragment aboutFragment) {
		this.fragment = aboutFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.activity.startActivity(new Intent(fragment.activity, TermsActivity.class));
	}
}
