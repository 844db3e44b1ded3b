/*
 * Delayed check posted by HomeFragment.verifyService: when the last Wi-Fi broadcast was
 * ACTION_CONNECTED, it reads the device's MAC and IP address and sends a provide-access request
 * with the saved token and msisdn, whose answer goes to HomeVerificationCallback.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

class ConnectedCheckRunnable implements Runnable {
    final HomeFragment homeFragment;

    ConnectedCheckRunnable(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        // Requires wifiAction to have been set by WifiStateReceiver first; any other action,
        // including authenticated, skips the request.
        if (this.homeFragment.wifiAction.equals("br.com.bellalio.wifi.library.ACTION_CONNECTED")) {
            WifiManager wifiManager = (WifiManager) this.homeFragment.activity.getSystemService(Context.WIFI_SERVICE);
            String macAddress = wifiManager.getConnectionInfo().getMacAddress();
            String ipAddressString = WifiUtils.ipToString(wifiManager.getConnectionInfo().getIpAddress());
            OAuthRequestSender oAuthRequestSender = new OAuthRequestSender(new HomeVerificationCallback(this), this.homeFragment.activity);
            oAuthRequestSender.provideAccess(PrefsHelper.get(this.homeFragment.activity, R.string.prefs_token, ""), PrefsHelper.get(this.homeFragment.activity, R.string.prefs_msisdn, ""), ipAddressString, macAddress);
        }
    }
}
