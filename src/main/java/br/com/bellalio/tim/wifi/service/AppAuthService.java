/*
 * IntentService that decides, for each request, whether to log in and which state to broadcast.
 * startAuthService packs the behaviour and flags into an Intent. onHandleIntent, on the service's
 * worker thread, copies them into fields and follows one path: a broadcast only, a blocking
 * WisprAuthenticator login, or authenticateAsync, which hands the request to WifiAutoLogin with a
 * callback. authState and attemptLimit are exposed through static accessors that take the
 * instance, so callbacks holding this service can read and set them.
 */
package br.com.bellalio.tim.wifi.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.tim.wifi.R;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

import unnamed.WifiAutoLogin;
import unnamed.VerificationCallback;
import unnamed.UserStateCallback;
import unnamed.WifiPreferences;
import unnamed.WifiUtils;
import unnamed.AuthResult;
import unnamed.WisprAuthenticator;
import unnamed.IntentExtras;
import unnamed.PrefsHelper;
import unnamed.Logger;

public class AppAuthService extends IntentService {
	private static final String TAG = AppAuthService.class.getSimpleName();
	private static int attemptLimit = 5;
	private MCareWisprBehaviour behaviour;
	private boolean disconnectRequested;
	private boolean forceAuth;
	private boolean autoAuth;
	private boolean extraHasAccess;
	/**
	 * Starts at 1 and is changed only through setAuthState.
	 */
	private int authState = 1;

	public AppAuthService() {
		super(TAG);
	}

	public static int getAttemptLimit() {
		return attemptLimit;
	}

	public static int getAuthState(AppAuthService instance) {
		return instance.authState;
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * Extra keys must match what IntentExtras and onHandleIntent read; "isUserAction" carries the
	 * disconnect flag. A null context is only logged. A null behaviour still broadcasts
	 * ACTION_CONNECTED so receivers get a state.
	 */
	public static void startAuthService(
			Context context, MCareWisprBehaviour behaviour,
			boolean disconnect, boolean forceAuth,
			boolean hasAccess) {
		if ((context != null) && (behaviour != null)) {
			Intent intent = new Intent(context, AppAuthService.class);
			intent.putExtra("extraWisprBehaviour", behaviour);
			intent.putExtra("isUserAction", disconnect);
			intent.putExtra("forceAuth", forceAuth);
			intent.putExtra("extraHasAccess", hasAccess);
			context.startService(intent);
		} else {
			if (context == null) {
				Logger.logError(TAG, "Contexto n\u00e3o pode ser nulo.");
			}
			if (context != null && behaviour == null) {
				context.sendBroadcast(new Intent("br.com.bellalio.wifi.library.ACTION_CONNECTED"));
				Logger.logError(TAG, "WisprBehaviour n\u00e3o pode ser nulo.");
			}
		}
	}

	public static void setAuthState(AppAuthService instance, int state) {
		instance.authState = state;
	}

	/**
	 * The outcome is left to the VerificationCallback built with this service and the request
	 * values; connectAsync does the same with autoLoginNoPassword and a UserStateCallback.
	 */
	public void authenticateAsync(Context context, MCareWisprBehaviour behaviour, boolean disconnect, boolean forceAuth) {
		WifiAutoLogin.autoLogin(context, new VerificationCallback(this, context, behaviour, disconnect, forceAuth));
	}

	public void connectAsync(Context context, MCareWisprBehaviour behaviour, boolean disconnect, boolean forceAuth) {
		WifiAutoLogin.autoLoginNoPassword(context, new UserStateCallback(this, context, behaviour, disconnect, forceAuth));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		this.behaviour = IntentExtras.getWisprBehaviour(intent);
		this.disconnectRequested = IntentExtras.isUserAction(intent);
		this.forceAuth = IntentExtras.isForceAuth(intent);
		// Auto login counts as on when the preference has never been saved.
		this.autoAuth = PrefsHelper.getBoolean(context, R.string.pref_autologin, true);

		Logger.log(TAG, "forceAuth: "+this.forceAuth+"\nautoAuth: "+this.autoAuth);

		// Without the extra, the field keeps its earlier value, which is false on a new instance;
		// startAuthService always sets it.
		if (intent != null && intent.hasExtra("extraHasAccess")) {
			this.extraHasAccess = intent.getBooleanExtra("extraHasAccess", false);
		}

		// Any login happens in the not-connected branch. The connected branch only logs, plus an
		// ACTION_AUTHENTICATED broadcast when a disconnect was requested.
		if (!WifiUtils.isConnected(context)) {
			if (disconnectRequested) {
				context.sendBroadcast(new Intent("br.com.bellalio.wifi.library.ACTION_CONNECTED"));
			} else {
				if (this.behaviour != null) {
					// With both the preference and forceAuth off, nothing is attempted and
					// receivers are told the state is connected.
					if (!autoAuth && !forceAuth) {
						Logger.logError(TAG, "autoAuto e forceAuth false");
						context.sendBroadcast(new Intent("br.com.bellalio.wifi.library.ACTION_CONNECTED"));
					} else {
						if (extraHasAccess) {
							// Sent before the login so receivers can show progress; every failure
							// below falls back to ACTION_CONNECTED.
							context.sendBroadcast(new Intent("br.com.bellalio.wifi.library.ACTION_AUTHENTICATING"));

							if (behaviour.hasCredentials()) {
								WisprAuthenticator authenticator = new WisprAuthenticator(getApplicationContext(), behaviour);
								// Runs synchronously on the IntentService worker thread, so this
								// intent is not finished until the login returns.
								AuthResult authResult = authenticator.authenticate();

								if (authResult != null) {
									if (authResult.isSuccess()) {
										context.sendBroadcast(new Intent("br.com.bellalio.wifi.library.ACTION_AUTHENTICATED"));
										// The logoff address from the result is stored for a later
										// disconnect.
										WifiPreferences.setLogOffUrl(context, authResult.getLogOffUrl());
									} else {
										Logger.logError(TAG, "N\u00e3o autenticou c\u00f3digo: "+authResult.getResult());
										context.sendBroadcast(new Intent("br.com.bellalio.wifi.library.ACTION_CONNECTED"));
									}
								} else {
									Logger.logError(TAG, "LoggerResult retornou nulo");
									context.sendBroadcast(new Intent("br.com.bellalio.wifi.library.ACTION_CONNECTED"));
								}
							} else {
								Logger.logError(TAG, "Usu\u00e1rio/Senha vazio.");
								context.sendBroadcast(new Intent("br.com.bellalio.wifi.library.ACTION_CONNECTED"));
							}
						} else {
							authenticateAsync(context, this.behaviour, this.disconnectRequested, this.forceAuth);
						}
					}
				} else {
					// Without a behaviour nothing is broadcast, unlike the other not-connected
					// failures.
					Logger.logError(TAG, "ATEN\u00c7\u00c3O! N\u00e3o est\u00e1 autenticado, est\u00e1 em uma rede conhecida, mas o MCareWisprBehaviour n\u00e3o foi configurado corretamente!");
				}
			}
		} else {
			if (disconnectRequested) {
				context.sendBroadcast(new Intent("br.com.bellalio.wifi.library.ACTION_AUTHENTICATED"));
			}
			Logger.logError(TAG, "ATEN\u00c7\u00c3O! J\u00e1 est\u00e1 autenticado!");
		}
	}
}
