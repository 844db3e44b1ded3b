/*
 * Plugs this app into the shared Wi-Fi status receiver: it offers a single MyWisprBehaviour and
 * starts AppAuthService when the base class asks for authentication.
 */
package br.com.bellalio.tim.wifi.receiver;

import android.content.Context;

import br.com.bellalio.tim.wifi.behaviour.MyWisprBehaviour;
import br.com.bellalio.tim.wifi.service.AppAuthService;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

import java.util.ArrayList;

import unnamed.BaseWiFiStatusReceiver;

public class AppWiFiStatusReceiver extends BaseWiFiStatusReceiver {
	@Override
	public ArrayList<MCareWisprBehaviour> getWisprBehaviours(Context context) {
		ArrayList<MCareWisprBehaviour> behaviours = new ArrayList<MCareWisprBehaviour>();
		behaviours.add(new MyWisprBehaviour(context));
		return behaviours;
	}

	@Override
	protected void startAuthentication(Context context, MCareWisprBehaviour behaviour, boolean disconnect, boolean forceAuth) {
		// hasAccess is always false here, so a not-connected service run goes to authenticateAsync
		// rather than to the direct WisprAuthenticator login.
		AppAuthService.startAuthService(context, behaviour, disconnect, forceAuth, false);
	}
}
