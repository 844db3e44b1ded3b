/*
 * Reads and writes Wi-Fi login values in preferences through PrefsHelper, and a missing value is
 * read as an empty string. Username and password keys are built per behaviour class, so each
 * MCareWisprBehaviour subclass gets its own pair.
 */
package unnamed;

import android.content.Context;

import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

public class WifiPreferences {

	public static String getLogOffUrl(Context context) {
		return PrefsHelper.getString(context,
				ResourceIds.mcareWiFi_pref_logOffUrl, "");
	}

	public static String getUsername(Context context, 
			Class<? extends MCareWisprBehaviour> behaviorClass) {
		// The key is a fixed prefix, then the class's simple name, then _username, so two classes
		// with the same simple name in different packages share keys.
		return PrefsHelper.getString(context,
				"br.com.bellalio.wifi.library_" 
						+ behaviorClass.getSimpleName() + "_username", "");
	}
	
	public static String getPassword(Context context, 
			Class<? extends MCareWisprBehaviour> behaviorClass) {
		return PrefsHelper.getString(context,
				"br.com.bellalio.wifi.library_" 
						+ behaviorClass.getSimpleName() + "_password", "");
	}
	
	public static void setLogOffUrl(Context context, String logOffUrl) {
		PrefsHelper.putString(context,
				ResourceIds.mcareWiFi_pref_logOffUrl, logOffUrl);
	}
}
