/*
 * Holds one shared AppWiFiStatusReceiver for the process. startMonitoring registers it for Wi-Fi
 * state, scan and network broadcasts. connectNow uses its behaviour list to pick a network from
 * the latest scan and hands that network to MCareConnectService. Besides the receiver,
 * monitoredContext is the only state, and it guards against registering twice.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import br.com.bellalio.tim.wifi.receiver.AppWiFiStatusReceiver;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.model.AppScanResult;
import br.com.bellalio.wifi.library.service.MCareConnectService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiConnector {

	private static final String TAG = WifiConnector.class.getSimpleName();

	/**
	 * Static, so the instance registered in startMonitoring and the one queried in connectNow are
	 * the same object.
	 */
	private static final BaseWiFiStatusReceiver receiver = new AppWiFiStatusReceiver();

	/** The application context the receiver is registered with. */
	private static Context monitoredContext;

	/**
	 * Connects to the strongest of the app's own networks in the last scan.
	 */
	public static void connectNow(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<MCareWisprBehaviour> behaviours = receiver.getWisprBehaviours(context);
		List<AppScanResult> ownNetworks = new ArrayList<AppScanResult>();
		for (ScanResult scanResult : wifiManager.getScanResults()) {
			if (BaseWiFiStatusReceiver.findOwnBehaviour(behaviours, scanResult.SSID) != null) {
				ownNetworks.add(new AppScanResult(scanResult));
			}
		}
		if (ownNetworks.isEmpty()) {
			Logger.logError(TAG, "Nenhuma rede conhecida no alcance.");
		} else {
			// The first entry after sorting by AppScanResult's natural order is taken, so which
			// network wins depends entirely on its compareTo.
			Collections.sort(ownNetworks);
			MCareConnectService.startConnection(context, ownNetworks.get(0).scanResult);
		}
	}

	/**
	 * Registers AppWiFiStatusReceiver for the system's Wi-Fi broadcasts, once per application.
	 */
	public static void startMonitoring(Context context) {
		Context appContext = context.getApplicationContext();
		// Compared by identity with the application context. The field is set only after
		// registerReceiver returns, so a registration that throws leaves it unset.
		if (monitoredContext != appContext) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			appContext.registerReceiver(receiver, filter);
			monitoredContext = appContext;
		}
	}
}
