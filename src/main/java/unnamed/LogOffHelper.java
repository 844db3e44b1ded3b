/*
 * Clears the local traces of a session, the notification and the stored cookies. It doesn't log
 * off the network; LogoutClickListener requests that on its own.
 */
package unnamed;

import android.content.Context;

import br.com.bellalio.wifi.library.service.MCareNotificationClearService;

import org.apache.http.impl.client.cache.cookie.NewPersistentCookieStore;

public class LogOffHelper {

	/**
	 * Once the user logged out, the status icon and the cookies of the old session go too.
	 */
	public static void logOff(Context context) {
		MCareNotificationClearService.clearNotification(context);
		new NewPersistentCookieStore(context).clear();
	}
}
