/*
 * Used when Wi-Fi is off: on tap it switches Wi-Fi on if needed and then requests a scan, the same
 * steps HomeFragment.onResume takes.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

class ScanClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    ScanClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        WifiManager wifiManager = (WifiManager) homeFragment.activity.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        wifiManager.startScan();
    }
}
