package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import unnamed.WifiUtils;
import unnamed.IntentExtras;
import unnamed.Logger;

/**
 * Classe de serviço responsável em forçar a conexão do usuário na rede wifi
 */
public class MCareConnectService extends IntentService {

	private static final String logTag = MCareConnectService.class.getSimpleName();

	private ScanResult scanResult;
	
	public MCareConnectService() {
		super(logTag);
	}

	/**
	 * Método responsável em marcar para forçar a conexão para a rede wi-fi
	 */
	public static void startConnection(Context context, ScanResult scanResult) {
		// With a null argument the error is only logged and no service is started.
		if(context != null && scanResult != null) {
			Intent serviceIntent = new Intent(context, MCareConnectService.class);
			serviceIntent.putExtra("extraScanResult", scanResult);
			context.startService(serviceIntent);
		} else {
			
			if(context == null) {
				Logger.logError(logTag, "Contexto não pode ser nulo.");
			}
			
			if(scanResult == null) {
				Logger.logError(logTag, "scanResult não pode ser nulo.");
			}
			
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		Context context = getApplicationContext();

		// Only the last handled scan result is kept; IntentService handles intents one at a time
		// on its worker thread.
		scanResult = IntentExtras.getScanResult(intent);

		if (scanResult != null) {
			
			// avisando a aplicacao que iniciou a conexao
			context.sendBroadcast(new Intent("br.com.bellalio.wifi.library.ACTION_CONNECTING"));
			
			// Runs after the ACTION_CONNECTING broadcast, so listeners hear of the attempt before
			// the connection starts.
			WifiUtils.connectToNetwork(getApplicationContext(), scanResult);
			
		} else {
			Logger.logError(logTag, "ScanResult não pode ser nulo");
		}

	}

}
