/*
 * Wi-Fi helpers built on WifiManager. They match a scan result to a saved network, join an open
 * network, check whether the supplicant is associating, probe Internet access with an HTTP GET,
 * and turn the integer IP from WifiInfo into dotted text. connectToNetwork relies on
 * findMatchingNetwork and stripQuotes to reuse a saved configuration before it creates a new one.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Iterator;
import java.util.List;

/**
 * Utilities class to deal with Wifi-related tasks.
 */
public class WifiUtils {
	private static final String tag = WifiUtils.class.getSimpleName();

	/**
	 * Linear scan that returns the first saved configuration whose SSID equals the scan result's
	 * SSID once all double quotes are stripped from both. It returns null for a null or empty list
	 * or when nothing matches, and it skips entries with a null SSID.
	 */
	public static WifiConfiguration findMatchingNetwork(
			List<WifiConfiguration> existingNetworks, ScanResult result) {

		if (existingNetworks == null || existingNetworks.size() == 0) {
			return null;
		}

		boolean found = false;
		WifiConfiguration existing = null;
		Iterator<WifiConfiguration> iter = existingNetworks.iterator();

		while (!found && iter.hasNext()) {
			existing = iter.next();
			if (existing.SSID != null) {
				found = WifiUtils.stripQuotes(existing.SSID).equals(
						WifiUtils.stripQuotes(result.SSID));
			}
		}
		// existing ends up holding the last entry inspected, so the found flag is what keeps a
		// non-matching last entry from being returned.
		return found ? existing : null;
	}

	public static String stripQuotes(String value) {
		// Removes every double quote, not only the surrounding pair: "Cafe" becomes Cafe and "a"b"
		// becomes ab.
		return value != null ? value.replace("\"", "") : null;
	}

	/**
	 * Verifica se a Internet está funcionando corretamente através de uma requisição HTTP.
	 * @param ctx
	 * @return boolean TRUE em caso da internet estar funcionando corretamente. 
	 */
	public static boolean isConnected(Context ctx){
		HttpFacade http = new HttpFacade();
		
		// True only when the trimmed response body is exactly CONNECTED; any other page, or no
		// response at all, gives false.
		HttpResult result = http.get(ctx, "http://appwifi.example/", null);
		
		if(result != null && result.body != null)
			return result.body.trim().equals("CONNECTED") ? true : false;
		else
			return false;
		
	}
	
	/**
	 * Permite a conexão com uma determinada rede sem fio.
	 * 
	 * @param ctx
	 * @param result é o resultado do Scan para obtenção das redes disponíveis.
	 * @return boolean TRUE em caso de conexão realizada com sucesso.
	 */
	public static boolean connectToNetwork(Context ctx, ScanResult result){
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration existingConfig = WifiUtils.findMatchingNetwork(wifiManager.getConfiguredNetworks(), result);
		
		// With no saved match, this adds an open network with no key management. The SSID is
		// wrapped in double quotes as WifiConfiguration expects, and the configuration is
		// persisted before being enabled.
		if(existingConfig == null){
			existingConfig = new WifiConfiguration();  
			existingConfig.SSID = '"' +result.SSID+'"';
			existingConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			existingConfig.status = WifiConfiguration.Status.ENABLED;
			// addNetwork returns -1 on failure, and that id is then passed on to enableNetwork
			// unchanged.
			existingConfig.networkId = wifiManager.addNetwork(existingConfig);
			wifiManager.saveConfiguration();
		}
		
		// With true as the second argument, the other networks are disabled so that the device
		// attempts this one.
		return wifiManager.enableNetwork(existingConfig.networkId, true);		
	}
	
	/**
	 * Verifica se o Wifi está associado a alguma rede.
	 * 
	 * @param manager
	 * @return boolean TRUE Em caso da rede está em processo de associação.
	 */
	public static boolean isConnecting(WifiManager manager) {
		WifiInfo wifiInfo = manager.getConnectionInfo();
		boolean connecting = false;
		if (wifiInfo != null) {
			SupplicantState state = wifiInfo.getSupplicantState();
			if (state != null) {
				// COMPLETED also counts, so this is true once association has finished as well as
				// while it is in progress.
				if (state.equals(SupplicantState.ASSOCIATING)
						|| state.equals(SupplicantState.ASSOCIATED)
						|| state.equals(SupplicantState.COMPLETED) 
						|| state.equals(SupplicantState.FOUR_WAY_HANDSHAKE)
						|| state.equals(SupplicantState.GROUP_HANDSHAKE)) {
					connecting = true;
				}
			}
		}
		return connecting;

	}

	/**
	 * Converte o valor inteiro para uma cadeia de caracteres que representa o IP,
	 * a partir do byte menos significativo.
	 * 
	 * @param ips endereço IP em formato inteiro.   
	 * @return String Convertido em um endereço IP.
	 */
	public static String ipToString( final int ips){
		
		StringBuilder sb = new StringBuilder();
		// The lowest byte comes first. For example, 0x0100A8C0 gives 192.168.0.1.
		sb.append(ips & 0xff) //primeiro byte
		.append('.')
		.append((ips & 0xff00)  >> 8) //segundo byte
		.append('.')
		.append((ips & 0xff0000) >> 16) //terceiro byte 
		.append('.')
		.append((ips & 0xff000000L) >> 24); //quarto byte, mascarado como long para evitar o sinal

		return sb.toString();
	}
}
