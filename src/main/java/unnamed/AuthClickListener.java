/*
 * Forwards a button tap to HomeFragment.startAuth, which opens OAuth sign-in or reuses a saved
 * token.
 */
package unnamed;

import android.view.View;

class AuthClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    AuthClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        homeFragment.startAuth();
    }
}
