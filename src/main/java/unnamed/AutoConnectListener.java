package unnamed;

import android.view.View;

/**
 * Starts a connection and sets the auto-login flag that WifiStateReceiver uses on the next
 * ACTION_CONNECTED.
 */
class AutoConnectListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    AutoConnectListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        WifiConnector.connectNow(homeFragment.context);
        PrefsHelper.put(homeFragment.context, R.string.prefs_autoLogin, true);
    }
}
