/*
 * Maps each Wi-Fi state broadcast to the home screen's look: it saves the action in
 * HomeFragment.wifiAction, then sets title, subtitle, the action button's text, background,
 * enabled flag and click listener, and the two images. Each branch that changes the screen first
 * calls stopAnimations, so only that branch's own animation runs. After the branch, connected,
 * authenticated and EAP-SIM states without a saved token swap the button for re-authentication.
 * HomeFragment registers it in onResume and unregisters it in onPause, after its views exist.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiStateReceiver extends BroadcastReceiver {
    final HomeFragment homeFragment;

    WifiStateReceiver(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(HomeFragment.TAG, "Ação recebida no client: " + intent.getAction());
        // Stored before any branch so fetchUserState and ConnectedCheckRunnable see the latest
        // state; the equals calls below need getAction to be non-null.
        homeFragment.wifiAction = intent.getAction();
        if (intent.getAction().equals("br.com.bellalio.wifi.library.ACTION_WITHOUT_KNOW_NETWORKS")) {
            // No known network: the scan button is shown disabled, and no listener is set, so the
            // previous one stays attached.
            homeFragment.stopAnimations();
            homeFragment.titleText.setText(R.string.without_known_msg1);
            homeFragment.subtitleText.setText(R.string.without_known_msg2);
            homeFragment.actionButton.setText(R.string.scan_btn);
            homeFragment.actionButton.setBackgroundResource(R.drawable.selector_button_black);
            homeFragment.actionButton.setEnabled(false);
            homeFragment.signalImage.setBackgroundResource(R.drawable.bg_wifi);
            homeFragment.statusImage.setBackgroundResource(R.drawable.bg_warning_wifi);
            homeFragment.startConnectedAnimation();
        } else if (intent.getAction().equals("br.com.bellalio.wifi.library.ACTION_HAS_KNOW_NETWORKS")) {
            homeFragment.stopAnimations();
            homeFragment.titleText.setText(R.string.warning_msg1);
            homeFragment.subtitleText.setText(R.string.initial_msg2);
            homeFragment.actionButton.setText(R.string.warning_btn);
            // Known networks found: the button connects through AutoConnectListener, which also
            // sets autoLogin for the next ACTION_CONNECTED.
            homeFragment.actionButton.setOnClickListener(homeFragment.autoConnectListener);
            homeFragment.actionButton.setEnabled(true);
            homeFragment.actionButton.setBackgroundResource(R.drawable.selector_button_white);
            homeFragment.signalImage.setBackgroundResource(R.drawable.bg_wifi);
            homeFragment.statusImage.setBackgroundResource(R.drawable.bg_warning);
        } else if (intent.getAction().equals("br.com.bellalio.wifi.library.ACTION_CONNECTED")) {
            homeFragment.stopAnimations();
            homeFragment.titleText.setText(R.string.warning_msg1);
            homeFragment.subtitleText.setText(R.string.initial_msg2);
            homeFragment.actionButton.setText(R.string.warning_btn);
            // Connected but not logged in: the button starts authentication.
            homeFragment.actionButton.setOnClickListener(homeFragment.authClickListener);
            homeFragment.actionButton.setEnabled(true);
            homeFragment.actionButton.setBackgroundResource(R.drawable.selector_button_white);
            homeFragment.signalImage.setBackgroundResource(R.drawable.bg_wifi);
            homeFragment.statusImage.setBackgroundResource(R.drawable.bg_warning);
            // Reads and clears the flag set by AutoConnectListener, so only the first
            // ACTION_CONNECTED after that tap starts authentication by itself.
            if (PrefsHelper.get(homeFragment.context, R.string.prefs_autoLogin, false)) {
                homeFragment.startAuth();
                PrefsHelper.put(homeFragment.context, R.string.prefs_autoLogin, false);
            }
        } else if (intent.getAction().equals("br.com.bellalio.wifi.library.ACTION_AUTHENTICATED")) {
            homeFragment.stopAnimations();
            homeFragment.titleText.setText(R.string.sucess_msg1);
            homeFragment.subtitleText.setText(R.string.sucess_msg2);
            homeFragment.actionButton.setText(R.string.menu_disconnect);
            // Authenticated: the signal image turns green and the button logs off.
            homeFragment.actionButton.setOnClickListener(homeFragment.logOffClickListener);
            homeFragment.actionButton.setEnabled(true);
            homeFragment.actionButton.setBackgroundResource(R.drawable.selector_button_white);
            homeFragment.signalImage.setBackgroundResource(R.drawable.bg_wifi_green);
            homeFragment.statusImage.setBackgroundResource(R.drawable.bg_warning);
        } else if (!intent.getAction().equals("br.com.bellalio.wifi.library.ACTION_AUTHENTICATING") && !intent.getAction().equals("br.com.bellalio.wifi.library.ACTION_CONNECTING")) {
            if (intent.getAction().equals("br.com.bellalio.wifi.library.ACTION_DISCONNECTING")) {
                homeFragment.stopAnimations();
                homeFragment.titleText.setText(R.string.failure_msg1);
                homeFragment.subtitleText.setText(R.string.sucess_msg2);
                homeFragment.actionButton.setText(R.string.disconnecting_btn);
                homeFragment.actionButton.setEnabled(false);
                // Disconnecting: the button is disabled under the connecting animation, and its
                // previous listener stays attached.
                homeFragment.startConnectingAnimation();
            } else if (intent.getAction().equals("br.com.bellalio.wifi.library.ACTION_WIFI_DISABLED")) {
                homeFragment.stopAnimations();
                homeFragment.titleText.setText(R.string.wifi_off_msg1);
                homeFragment.subtitleText.setText(R.string.wifi_off_msg2);
                homeFragment.actionButton.setText(R.string.wifi_off_btn);
                homeFragment.actionButton.setBackgroundResource(R.drawable.selector_button_black);
                // Wi-Fi off: the scan listener turns Wi-Fi on and requests a scan.
                homeFragment.actionButton.setOnClickListener(homeFragment.scanClickListener);
                homeFragment.actionButton.setEnabled(true);
                homeFragment.signalImage.setBackgroundResource(R.drawable.bg_wifi);
                homeFragment.statusImage.setBackgroundResource(R.drawable.bg_warning_wifi);
            } else if (intent.getAction().equals("br.com.bellalio.wifi.library.ACTION_EAPSIM_CONNECTED")) {
                homeFragment.stopAnimations();
                homeFragment.titleText.setText(R.string.sucess_msg1);
                homeFragment.subtitleText.setText(R.string.sucess_msg2);
                homeFragment.actionButton.setText(R.string.sucess_btn);
                // EAP-SIM connected: same success look as authenticated, but the button opens the
                // help page.
                homeFragment.actionButton.setOnClickListener(homeFragment.helpClickListener);
                homeFragment.actionButton.setEnabled(true);
                homeFragment.actionButton.setBackgroundResource(R.drawable.selector_button_white);
                homeFragment.signalImage.setBackgroundResource(R.drawable.bg_wifi_green);
                homeFragment.statusImage.setBackgroundResource(R.drawable.bg_warning);
            }
        } else {
            // Connecting or authenticating: a disabled authorizing button with the connecting
            // animation, the same look fetchUserState sets.
            homeFragment.stopAnimations();
            homeFragment.titleText.setText(R.string.initial_msg1);
            homeFragment.subtitleText.setText(R.string.initial_msg2);
            homeFragment.actionButton.setEnabled(false);
            homeFragment.actionButton.setText(R.string.authorizing_btn);
            homeFragment.startConnectingAnimation();
        }
        // Runs after every branch: without a saved token, the three connected-type states offer
        // re-authentication instead, so ACTION_AUTHENTICATED with an empty token shows
        // reauthenticate rather than disconnect.
        if (!homeFragment.hasToken() && (intent.getAction().equals("br.com.bellalio.wifi.library.ACTION_CONNECTED") || intent.getAction().equals("br.com.bellalio.wifi.library.ACTION_AUTHENTICATED") || intent.getAction().equals("br.com.bellalio.wifi.library.ACTION_EAPSIM_CONNECTED"))) {
            homeFragment.actionButton.setText(R.string.reauthenticate_btn);
            homeFragment.actionButton.setBackgroundResource(R.drawable.selector_button_white);
            homeFragment.actionButton.setOnClickListener(homeFragment.reAuthClickListener);
            homeFragment.actionButton.setEnabled(true);
        }
    }
}
