/*
 * Configures an MCareWisprBehaviour for this app: credentials built from the stored number, a
 * redirect limit of zero, a logoff endpoint, and the two network names it recognises.
 */
package br.com.bellalio.tim.wifi.behaviour;

import android.content.Context;
import android.text.TextUtils;

import br.com.bellalio.tim.wifi.R;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

import unnamed.WifiUtils;
import unnamed.PrefsHelper;

public class MyWisprBehaviour extends MCareWisprBehaviour {
	private static final long serialVersionUID = -817441937462819240L;

	public MyWisprBehaviour(Context context) {
		super(context);

		// Username and password get the same value; with no stored number neither setter is
		// called.
		String username = PrefsHelper.getString(context, R.string.pref_username, (String) null);
		if (username != null && username.length() > 0) {
			// Credentials are the stored number prefixed with the country code
			setUsername("55" + username);
			setPassword("55" + username);
		}

		setFollowRedirectsLimit(0);
		setLogoffUrl("https://apc.aptilo.com/sci/logoff");
	}

	@Override
	public boolean isEapSimSsid(String ssid) {
		if (ssid == null || ssid.length() == 0) {
			return false;
		}

		// Upper-casing makes the comparison ignore case, and an SSID that is empty after stripping
		// is rejected.
		ssid = WifiUtils.stripQuotes(ssid).toUpperCase();

		return (!TextUtils.isEmpty(ssid)
				&& ssid.equals("TIM WI-FI SIM"));
	}

	@Override
	public boolean isOwnSsid(String ssid) {
		if (ssid == null || ssid.length() == 0) {
			return false;
		}

		ssid = WifiUtils.stripQuotes(ssid).toUpperCase();

		return (!TextUtils.isEmpty(ssid)
				&& ssid.equals("TIM WI-FI"));
	}
}
