/*
 * Handles the user-state reply for AppAuthService's automatic login, holding the service,
 * behaviour and connect flags to pass on to each follow-up call. State "L" starts the auth service
 * and resets the attempt counter to 1; "P" reconnects through connectAsync while the counter is
 * within the attempt limit, raising it each time; any other non-empty state resets the counter. A
 * 401 error clears the stored login and password numbers.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import br.com.bellalio.tim.wifi.service.AppAuthService;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStateCallback implements MapCallback {

	final AppAuthService service;
	private final Context context;
	private final MCareWisprBehaviour behaviour;
	private final boolean autoConnect;
	private final boolean forceLogin;

	public UserStateCallback(AppAuthService service, Context context, MCareWisprBehaviour behaviour, boolean autoConnect,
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
	   //nothing to do
	}

	@Override
	public void onGenericError(Object result) {
		HttpResult httpRes = (HttpResult) result;
		if (httpRes != null) {
			// A 401 means the stored credentials were rejected, so both are removed; every error,
			// including a null result, is then logged.
			if (httpRes.statusCode == 401) { // not authorized
				// limpando os dados de
				// autenticação
				PrefsHelper.remove(context, R.string.PREF_LOGIN_NUMBER);

				// limpando a senha
				PrefsHelper.remove(context, R.string.PREF_PASSWORD_NUMBER);
			}
		}
		Logger.logError(AppAuthService.getTag(), "AUTH_PROCCESS",
				"AUTO:call:getUserState():onError");
	}

	@Override
	public void onSuccess(Object result) {
		HttpResult httpRes = (HttpResult) result;
		try {

			JSONObject callbackDataJson = new JSONObject(httpRes.body);
			String state = callbackDataJson.getString("state");
			
			Logger.log(AppAuthService.getTag(), "AUTH_PROCCESS",
					"AUTO:call:getUserState():onSuccess: [state: " + state + "]");

			// A missing state key throws JSONException and is only logged; an empty state leaves
			// the counter unchanged.
			if (state != null && state.length() > 0) {
				if (state.equals("L")) {
					AppAuthService.startAuthService(context, behaviour, autoConnect, forceLogin, true);
					AppAuthService.setAuthState(service, 1);
				} else if (state.equals("P")) {

					// Example with a limit of 3, starting from 1: three "P" replies reconnect and
					// raise the counter to 2, 3 and 4; the fourth "P" finds 4 greater than 3 and
					// resets it to 1 without reconnecting.
					if (AppAuthService.getAuthState(service) <= AppAuthService.getAttemptLimit()) {
						Logger.log(AppAuthService.getTag(), "AUTH_PROCCESS",
								"AUTO:getUserState() - rechamada: "
										+ AppAuthService.getAuthState(service));
						AppAuthService.setAuthState(service,AppAuthService.getAuthState(service) + 1);

						service.connectAsync(context, behaviour, autoConnect,
								forceLogin);
					} else {
						AppAuthService.setAuthState(service, 1);
					}
				} else {
					AppAuthService.setAuthState(service, 1);
				}
			}
		} catch (JSONException e) {
			Logger.logError(AppAuthService.getTag(), "AUTH_PROCCESS",
					"AUTO:getUserState() - erro no parser do json: "
							+ e.toString());
		}
	}
}
