/*
 * Opens the help address from the help_url string resource by starting an activity with an intent
 * that carries only that URI as data.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    HelpClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(homeFragment.getResources().getString(R.string.help_url)));
        homeFragment.startActivity(intent);
    }
}
