/*
 * Click handler that starts an intent whose data is the store URL string resource, using the given
 * fragment both for the resources and to start the activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's store page from resources, the way HelpClickListener opens the help URL.
 */
class RegisterClickListener implements View.OnClickListener {

	final AboutFragment fragment;

	RegisterClickListener(AboutFragment aboutFragment) {
		this.fragment = aboutFragment;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setData(Uri.parse(fragment.getResources().getString(R.string.url_google_play)));
		fragment.startActivity(intent);
	}
}
