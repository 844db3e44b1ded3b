package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import unnamed.Logger;

/**
 * Classe responsável em desconectar e apagar o ssid atual
 */
public class MCareForgetNetworkService extends IntentService {

	protected static String logTag = MCareForgetNetworkService.class.getSimpleName();

	public MCareForgetNetworkService() {
		super(logTag);
	}

	/**
	 * Método responsável em marcar para desconectar do wifi atual e remover a conexão
	 */
	public static void forgetNetwork(Context context) {      
		if(context != null) {
	        Intent serviceIntent = new Intent(context, MCareForgetNetworkService.class);
	        context.startService(serviceIntent);
		} else {
			
			if(context == null) {
				Logger.logError(logTag, "Contexto não pode ser nulo.");
			}
			
		}
 
    }
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		Logger.log(logTag, "Desconectando e esquecendo a rede wifi atual");
		
		// esquecendo o SSID atual
		WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		// Removes the saved configuration of whichever network is currently associated.
		// getNetworkId returns -1 when none is.
		wifi.removeNetwork(wifi.getConnectionInfo().getNetworkId());
		// Persists the removal so the network is not restored from the saved configuration.
		wifi.saveConfiguration();
		
	}

	
	
}
