package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

import unnamed.WifiPreferences;
import unnamed.HttpFacade;
import unnamed.IntentExtras;
import unnamed.Logger;

/**
 * Classe responsável em realizar logoff no ambiente configurado para o wisprbehaviour informado
 */
public class MCareLogOffService extends IntentService {

	protected static String logTag = MCareLogOffService.class.getSimpleName();
	
	public MCareLogOffService() {
		super(logTag);
	}

	/**
	 * Método responsável em marcar para efetuar consulta web para fazer logoff e desconectar do wifi atual
	 */
	public static void requestLogOff(Context context, MCareWisprBehaviour wisprBehaviour) {      
		if(context != null && wisprBehaviour != null) {
	        Intent serviceIntent = new Intent(context, MCareLogOffService.class);
	        serviceIntent.putExtra("extraWisprBehaviour", wisprBehaviour);
	        context.startService(serviceIntent);
		} else {
			
			if(context == null) {
				Logger.logError(logTag, "Contexto não pode ser nulo.");
			}

			if(wisprBehaviour == null) {
				Logger.logError(logTag, "wisprBehaviour não pode ser nulo.");
			}
			
		}
 
    }
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		MCareWisprBehaviour wisprBehaviour = IntentExtras.getWisprBehaviour(intent);
		// The behaviour arrives deserialized with a null context, so the application context is
		// used below instead.
		String logoffUrl = wisprBehaviour.getLogoffUrl();
		
		// logando para desconectar a wifi no portal
		if(logoffUrl == null || logoffUrl.trim().length() == 0) { // recuperando a URL de logoff global se necessário
			// The per-behaviour URL wins, and the global preference is only a fallback when it is
			// blank.
			logoffUrl = WifiPreferences.getLogOffUrl(getApplicationContext());
		}
		
		// With no usable URL the request is skipped, but the broadcast and forgetting still
		// happen. The request goes out before the network is forgotten, while the device is still
		// on it.
		if(logoffUrl != null && logoffUrl.trim().length() > 0) {
			new HttpFacade().get(getApplicationContext(), logoffUrl, null);
		}
		
		// avisando a aplicacao
		getApplicationContext().sendBroadcast(new Intent("br.com.bellalio.wifi.library.ACTION_DISCONNECTING"));

		// esquecendo a rede wifi atual
		MCareForgetNetworkService.forgetNetwork(getApplicationContext());
	}

	
	
}
