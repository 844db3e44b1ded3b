/*
 * Reacts to three system Wi-Fi broadcasts and sends each on as an intent whose action is the
 * library prefix plus a fixed name. Subclasses supply the network behaviours and decide how
 * authentication starts, and the behaviour list is fetched again on every broadcast. Only a
 * connection to an own SSID starts authentication, with disconnect and forceAuth both false; an
 * EAP-SIM network only produces a broadcast.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the system's Wi-Fi broadcasts into the library's ACTION_* broadcasts, and starts the
 * authentication when the device connects to one of the app's own networks.
 */
public abstract class BaseWiFiStatusReceiver extends BroadcastReceiver {

	private static final String ACTION_PREFIX = "br.com.bellalio.wifi.library.";

	public abstract ArrayList<MCareWisprBehaviour> getWisprBehaviours(Context context);

	protected abstract void startAuthentication(Context context, MCareWisprBehaviour behaviour, boolean disconnect, boolean forceAuth);

	/**
	 * The first of the behaviours that takes the SSID as its own, or null.
	 */
	static MCareWisprBehaviour findOwnBehaviour(List<MCareWisprBehaviour> behaviours, String ssid) {
		// Order matters: when two behaviours accept one SSID, the earlier one in the list wins.
		for (MCareWisprBehaviour behaviour : behaviours) {
			if (behaviour.isOwnSsid(ssid)) {
				return behaviour;
			}
		}
		return null;
	}

	private static boolean isEapSimSsid(List<MCareWisprBehaviour> behaviours, String ssid) {
		for (MCareWisprBehaviour behaviour : behaviours) {
			if (behaviour.isEapSimSsid(ssid)) {
				return true;
			}
		}
		return false;
	}

	private static void send(Context context, String action) {
		// For example, send(context, "ACTION_CONNECTING") broadcasts the action
		// br.com.bellalio.wifi.library.ACTION_CONNECTING.
		context.sendBroadcast(new Intent(ACTION_PREFIX + action));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<MCareWisprBehaviour> behaviours = getWisprBehaviours(context);
		String action = intent.getAction();

		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			// Only the disabled state is reported; enabling, or a missing extra read as
			// WIFI_STATE_UNKNOWN, sends nothing.
			if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN) == WifiManager.WIFI_STATE_DISABLED) {
				send(context, "ACTION_WIFI_DISABLED");
			}
		} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			// Scan results only tell the state while the device is on no network.
			if (!WifiUtils.isConnecting(wifiManager)) {
				boolean known = false;
				for (ScanResult scanResult : wifiManager.getScanResults()) {
					// Once known is true, the || skips findOwnBehaviour for the remaining results,
					// but the loop still runs to the end.
					known = known || findOwnBehaviour(behaviours, scanResult.SSID) != null;
				}
				send(context, known ? "ACTION_HAS_KNOW_NETWORKS" : "ACTION_WITHOUT_KNOW_NETWORKS");
			}
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// CONNECTING is checked before isConnected; any other state, such as disconnected,
			// sends nothing.
			if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTING) {
				send(context, "ACTION_CONNECTING");
			} else if (networkInfo != null && networkInfo.isConnected()) {
				// The SSID comes from the current connection, not from the broadcast, and is
				// passed on exactly as getSSID returns it, double quotes included when Android
				// adds them.
				String ssid = wifiManager.getConnectionInfo().getSSID();
				MCareWisprBehaviour behaviour = findOwnBehaviour(behaviours, ssid);
				if (behaviour != null) {
					send(context, "ACTION_CONNECTED");
					startAuthentication(context, behaviour, false, false);
				} else if (isEapSimSsid(behaviours, ssid)) {
					send(context, "ACTION_EAPSIM_CONNECTED");
				}
			}
		}
	}
}
