/*
 * Tap handler that WifiStateReceiver attaches on a connected-type state when no token is saved; it
 * reruns startAuth.
 */
package unnamed;

import android.view.View;

class ReAuthClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    ReAuthClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        homeFragment.startAuth();
    }
}
