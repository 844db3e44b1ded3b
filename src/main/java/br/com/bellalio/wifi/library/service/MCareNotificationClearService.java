package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger;

/**
 * 
 * Classe de serviço responsável em limpar o icone de status da aplicação na notificação
 * 
 */
public class MCareNotificationClearService extends IntentService {

	protected static String logTag = MCareNotificationClearService.class.getSimpleName();
	
	/** Construtor padrão
	 * 
	 */
	public MCareNotificationClearService() {
		super(logTag);
	}
	
	/**
	 * Requisita limpeza do icone de status
	 * 
	 */
	public static void clearNotification(Context context) {
		Logger.log(logTag, "Cleaning Notificacion Icon");
		
		Intent intent = new Intent(context, MCareNotificationClearService.class);
		// onHandleIntent acts only on this action; intents with any other action are logged and
		// ignored.
		intent.setAction("CLEAN");
		context.startService(intent);
	}

	private void cleanUp(Context context, Intent intent) {
	}

	/**
	 * Limpa o icone da notificação
	 * 
	 */
	private void cancelNotification(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only a notification posted with this same id is cancelled; a notification posted under
		// any other id stays.
		nm.cancel(1);
	}

	/**
	 * 
	 * Lida com  intent recebida no servico
	 * 
	 * 	CLEAN Limpar o icone de status
	 * 
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.log(logTag, "Handling disconection intent: " + intent);
		// cleanUp runs after the cancel and currently does nothing.
		if (intent.getAction().equals("CLEAN")) {
			cancelNotification(this, intent);
			cleanUp(this, intent);
		}
	}

	
	
}
