/*
 * Handles the verification reply in AppAuthService's automatic login: success calls connectAsync
 * with the same context, behaviour and flags, continuing the service's flow. Errors are logged
 * with status code and body, and a 401 clears the stored login and password numbers. setTask
 * ignores the task, so these requests are not tracked for cancelling.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import br.com.bellalio.tim.wifi.service.AppAuthService;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

import org.apache.http.client.methods.HttpRequestBase;

public class VerificationCallback implements MapCallback {

	final AppAuthService service;
	private final Context context;
	private final MCareWisprBehaviour behaviour;
	private final boolean autoConnect;
	private final boolean forceLogin;

	public VerificationCallback(AppAuthService service, Context context, MCareWisprBehaviour behaviour, boolean autoConnect,
			boolean forceLogin) {
		this.service = service;
		this.context = context;
		this.behaviour = behaviour;
		this.autoConnect = autoConnect;
		this.forceLogin = forceLogin;
	}

	@Override
	public void setTask(
			AsyncTask<HttpRequestBase, Void, HttpResult> task) {
		// nothing to do
	}

	@Override
	public void onGenericError(Object result) {
		HttpResult httpRes = (HttpResult) result;
		// A null result carries no status code, so it is logged as a generic error and no
		// credentials are cleared.
		if (httpRes != null) {
			Logger.logError(AppAuthService.getTag(),
					"AUTO:call:verificationService():onError() - Erro na requisição - statusCode - "
							+ httpRes.statusCode + "\nData - " + httpRes.body);

			// Only 401 clears the stored credentials; any other status is just logged.
			if (httpRes.statusCode == 401) { // not authorized
				// limpando os dados de
				// autenticação
				PrefsHelper.remove(context, R.string.PREF_LOGIN_NUMBER);

				// limpando a senha
				PrefsHelper.remove(context, R.string.PREF_PASSWORD_NUMBER);
			}
		} else {
			Logger.logError(AppAuthService.getTag(), "AUTH_PROCCESS",
					"AUTO:call:verificationService():onError() - Erro GENERICO na requisição");
		}
	}

	@Override
	public void onSuccess(Object result) {
		Logger.log(AppAuthService.getTag(), "AUTH_PROCCESS",
				"AUTO:call:verificationService():onSuccess");
		
		// The constructor arguments go back unchanged, so each round keeps the flags the service
		// started with.
		service.connectAsync(context, behaviour, autoConnect, forceLogin);
	}

}
