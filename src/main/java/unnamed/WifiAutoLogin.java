/*
 * Starts an OAuth request for the current Wi-Fi connection, using values kept in preferences. Both
 * methods read the MAC address and the IP, converted by WifiUtils.ipToString, from WifiManager's
 * connection info. They then send the request through a new OAuthRequestSender, whose MapCallback
 * receives the outcome. When a required preference is empty nothing is sent, and the callback is
 * never called.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiAutoLogin {

	/***
	 * Método utilizado para autenticar e conectar-se automaticamente,
	 * através da recuperação utilizando as preferências para capturar:
	 * - a senha.
	 * - o MSISDN ou Username aplicando-se a senha recuperada.
	 * 
	 * OBS: Você não precisa se preocupar com o MacAddress e endereço IP.
	 * Estes dados são capturados a partir da aplicação.
	 * 
	 * @param context Um Contexto android disponível para utilização 
	 * @param callback Um callback genérico onde você define 
	 * o flusso de execução para o caso de sucesso e erros.
	 * @see WifiUtils#ipToString(int) 
	 */
	public static void autoLogin(Context context, MapCallback callback) {
		WifiManager wifiMan = (WifiManager) context.getSystemService(
				Context.WIFI_SERVICE);
		String macAddress = wifiMan.getConnectionInfo().getMacAddress();  
		String ipAddress = WifiUtils.ipToString(wifiMan.getConnectionInfo().getIpAddress());

		// The value stored under PREF_PASSWORD_NUMBER is sent as the msisdn, and the value under
		// PREF_LOGIN_NUMBER is sent as the Bearer access token.
		String msisdn = PrefsHelper.getString(context, R.string.PREF_PASSWORD_NUMBER, "");
		String accessToken = PrefsHelper.getString(context, R.string.PREF_LOGIN_NUMBER, "");
		// Both must be non-empty. For example, a saved token with an empty msisdn returns without
		// any request.
		if(accessToken != null && accessToken.length() > 0 && msisdn != null && msisdn.length() > 0){
			OAuthRequestSender oauth = new OAuthRequestSender(callback, context);
			oauth.provideAccess(accessToken, msisdn, ipAddress, macAddress);
		}
	}
	
	public static void autoLoginNoPassword(Context context, MapCallback callback) {
		WifiManager wifiMan = (WifiManager) context.getSystemService(
				Context.WIFI_SERVICE);
		String macAddress = wifiMan.getConnectionInfo().getMacAddress();  
		String ipAddress = WifiUtils.ipToString(wifiMan.getConnectionInfo().getIpAddress());
		String accessToken = PrefsHelper.getString(context, R.string.PREF_LOGIN_NUMBER, "");

		if(accessToken != null && accessToken.length() > 0){
			OAuthRequestSender oauth = new OAuthRequestSender(callback, context);
			// Only queries getWifiUserStatus for this device; unlike autoLogin it never calls
			// provideWifiAccess.
			oauth.fetchUserStatus(accessToken, ipAddress, macAddress);
		}
	}

}
