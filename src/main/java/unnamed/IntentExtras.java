/*
 * Each getter reads one extra by a fixed key, so the keys must match the ones the start methods
 * write. A missing boolean extra reads as false, and a missing behaviour or scan result as null.
 */
package unnamed;

import android.content.Intent;
import android.net.wifi.ScanResult;

import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

/**
 * Reads the extras that the library's start methods put on service intents.
 */
public class IntentExtras {

	public static MCareWisprBehaviour getWisprBehaviour(Intent intent) {
		return (MCareWisprBehaviour) intent.getSerializableExtra("extraWisprBehaviour");
	}

	public static boolean isUserAction(Intent intent) {
		return intent.getBooleanExtra("isUserAction", false);
	}

	public static boolean isForceAuth(Intent intent) {
		return intent.getBooleanExtra("forceAuth", false);
	}

	public static ScanResult getScanResult(Intent intent) {
		return intent.getParcelableExtra("extraScanResult");
	}
}
