/*
 * Checks how the home screen and the app's receivers react to Wi-Fi library states and system
 * Wi-Fi broadcasts. Tests set up scan results, the current connection and configured networks
 * through Robolectric's WifiManager shadow, send broadcasts and drain the main looper. They then
 * read the screen texts, the library actions the app broadcast, and the services and activities it
 * started. Helpers that pop started services or broadcasts consume them, so each check sees only
 * what happened since the last one. IntentServices are run synchronously with runNext.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import br.com.bellalio.tim.wifi.activity.HomeActivity;
import br.com.bellalio.tim.wifi.activity.OAuthActivity;
import br.com.bellalio.tim.wifi.behaviour.MyWisprBehaviour;
import br.com.bellalio.tim.wifi.service.AppAuthService;
import br.com.bellalio.wifi.library.model.AppScanResult;
import br.com.bellalio.wifi.library.service.MCareConnectService;
import br.com.bellalio.wifi.library.service.MCareForgetNetworkService;
import br.com.bellalio.wifi.library.service.MCareLogOffService;
import br.com.bellalio.wifi.library.service.MCareNotificationClearService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiStatesTest extends TestSupport {

	/**
	 * Prefix of the library actions. libraryActions strips it, so results read like
	 * "[CONNECTING]".
	 */
	private static final String LIB = "br.com.bellalio.wifi.library.ACTION_";
	/**
	 * The app's own SSID in the quoted form WifiInfo and WifiConfiguration use.
	 */
	private static final String OWN = "\"TIM WI-FI\"";
	/**
	 * Runs parallel to SCREENS: broadcasting LIB plus ACTIONS[i] must show row i of SCREENS.
	 */
	private static final String[] ACTIONS = {"WITHOUT_KNOW_NETWORKS", "HAS_KNOW_NETWORKS", "CONNECTING",
			"CONNECTED", "AUTHENTICATING", "AUTHENTICATED", "DISCONNECTING", "WIFI_DISABLED", "EAPSIM_CONNECTED"};
	/**
	 * Each row holds title, subtitle and button string ids, then 1 if the button is enabled or 0
	 * if not. For example, row 5 (AUTHENTICATED) shows the success texts with an enabled
	 * disconnect button.
	 */
	private static final int[][] SCREENS = {
			{R.string.without_known_msg1, R.string.without_known_msg2, R.string.scan_btn, 0},
			{R.string.warning_msg1, R.string.initial_msg2, R.string.warning_btn, 1},
			{R.string.initial_msg1, R.string.initial_msg2, R.string.authorizing_btn, 0},
			{R.string.warning_msg1, R.string.initial_msg2, R.string.warning_btn, 1},
			{R.string.initial_msg1, R.string.initial_msg2, R.string.authorizing_btn, 0},
			{R.string.sucess_msg1, R.string.sucess_msg2, R.string.menu_disconnect, 1},
			{R.string.failure_msg1, R.string.sucess_msg2, R.string.disconnecting_btn, 0},
			{R.string.wifi_off_msg1, R.string.wifi_off_msg2, R.string.wifi_off_btn, 1},
			{R.string.sucess_msg1, R.string.sucess_msg2, R.string.sucess_btn, 1}};

	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private HomeActivity home;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ScanResult scan(String ssid, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		// The BSSID is the SSID plus the level, so a test can tell which scan result was chosen,
		// e.g. the own network at -50.
		result.BSSID = ssid + level;
		result.level = level;
		return result;
	}

	private void open(ScanResult... results) {
		// Skips the first-boot path. Scan results are set before the activity is built so its
		// first look at the networks sees them.
		prefs.edit().putBoolean("first_boot", false).commit();
		shadowOf(wifi).setScanResults(Arrays.asList(results));
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
	}

	private void scanned(ScanResult... results) {
		shadowOf(wifi).setScanResults(Arrays.asList(results));
		// Requests a scan and drains the looper. The assertions that follow expect the app to have
		// reacted to the new list.
		wifi.startScan();
		idle();
	}

	private void onNetwork(String ssid, int networkId) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// A COMPLETED supplicant state with an SSID and network id stands for the current
		// connection.
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setNetworkId(networkId);
		shadowOf(wifi).setConnectionInfo(info);
	}

	private void networkState(boolean connected) {
		// Connected sends CONNECTED, otherwise CONNECTING, in a NETWORK_STATE_CHANGED broadcast
		// carrying that network info.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? State.CONNECTED : State.CONNECTING);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
		idle();
	}

	private String libraryActions() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getAction().startsWith(LIB)) {
				actions.add(intent.getAction().substring(LIB.length()));
			}
		}
		// Clearing the recorded broadcasts makes the next call report only new actions.
		shadowOf(app).clearBroadcastIntents();
		return actions.toString();
	}

	private List<String> started(boolean services) {
		List<String> names = new ArrayList<String>();
		Intent intent;
		// Drains the queue of started services or activities, so each is reported only once.
		while ((intent = services ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity()) != null) {
			names.add(intent.getComponent().getClassName());
		}
		return names;
	}

	private Intent nextService(Class<?> cls) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private <T extends IntentService> Intent runNext(Class<T> cls) {
		Intent intent = nextService(cls);
		// Runs the service's handler synchronously with the started intent, then lets the main
		// looper handle what it posted.
		Robolectric.buildIntentService(cls, intent).create().handleIntent();
		idle();
		return intent;
	}

	private int addOwnNetwork() {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = OWN;
		// Returns the network id the shadow assigns, used for later connection and enabling
		// checks.
		return wifi.addNetwork(config);
	}

	private String screen() {
		TextView button = (TextView) home.findViewById(R.id.action_home_fragment);
		return ((TextView) home.findViewById(R.id.title_home_fragment)).getText() + "|"
				+ ((TextView) home.findViewById(R.id.subtitle_home_fragment)).getText() + "|" + button.getText() + "|" + button.isEnabled();
	}

	private String state(int row) {
		return expected(SCREENS[row][0], SCREENS[row][1], SCREENS[row][2], SCREENS[row][3]);
	}

	private String expected(int title, int subtitle, int button, int enabled) {
		// Uses the same "title|subtitle|button|enabled" shape as screen(), with 1 meaning enabled.
		return app.getString(title) + "|" + app.getString(subtitle) + "|" + app.getString(button) + "|" + (enabled == 1);
	}

	@Test
	public void homeShowsEachLibraryState() {
		// A stored token selects the normal screens. After it is removed, the connected and
		// authenticated states must offer reauthentication instead.
		prefs.edit().putString("token", "t").commit();
		open();
		for (int i = 0; i < ACTIONS.length; i++) {
			app.sendBroadcast(new Intent(LIB + ACTIONS[i]));
			idle();
			assertEquals(ACTIONS[i], state(i), screen());
		}
		prefs.edit().remove("token").commit();
		for (int i : new int[] {3, 5, 8}) {
			// Sending WIFI_DISABLED first means each checked state follows a different one.
			app.sendBroadcast(new Intent(LIB + "WIFI_DISABLED"));
			app.sendBroadcast(new Intent(LIB + ACTIONS[i]));
			idle();
			assertEquals(ACTIONS[i], expected(SCREENS[i][0], SCREENS[i][1], R.string.reauthenticate_btn, 1), screen());
		}
		home.findViewById(R.id.action_home_fragment).performClick();
		// Without a token, the action button opens OAuthActivity and nothing else.
		assertEquals(Arrays.asList(OAuthActivity.class.getName()), started(false));
	}

	@Test
	public void systemBroadcastsBecomeLibraryActions() {
		open();
		shadowOf(app).clearBroadcastIntents();
		// Enabling Wi-Fi produces no library action, while disabling it produces WIFI_DISABLED.
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		idle();
		assertEquals("[WIFI_DISABLED]", libraryActions());
		// Only the SIM variant of the SSID is in range, and it does not count as a known network.
		scanned(scan("Other", -40), scan("TIM WI-FI SIM", -30));
		assertEquals("[WITHOUT_KNOW_NETWORKS]", libraryActions());
		// The own SSID is recognized in lower case, so the match ignores case.
		scanned(scan("Other", -40), scan("tim wi-fi", -70));
		assertEquals("[HAS_KNOW_NETWORKS]", libraryActions());
		// Connected to another network: nothing is announced, and a connecting state gives
		// CONNECTING.
		onNetwork("\"Other\"", 4);
		scanned(scan("TIM WI-FI", -70));
		networkState(true);
		assertEquals("[]", libraryActions());
		networkState(false);
		assertEquals("[CONNECTING]", libraryActions());
		onNetwork("\"TIM WI-FI SIM\"", 5);
		networkState(true);
		// The SIM network is reported separately and starts no authentication service.
		assertEquals("[EAPSIM_CONNECTED]", libraryActions());
		assertEquals("[]", started(true).toString());
		onNetwork(OWN, 6);
		networkState(true);
		assertEquals("[CONNECTED]", libraryActions());
		// Joining the own network starts AppAuthService exactly once, with MyWisprBehaviour and
		// neither the user-action nor the force flag.
		Intent auth = nextService(AppAuthService.class);
		assertEquals(MyWisprBehaviour.class, IntentExtras.getWisprBehaviour(auth).getClass());
		assertFalse(IntentExtras.isUserAction(auth) || IntentExtras.isForceAuth(auth));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void connectButtonJoinsStrongestOwnNetworkAndAuthorizesOnce() {
		// Two own-network entries at -80 and -50. The stronger "Other" and SIM entries must be
		// ignored.
		open(scan("TIM WI-FI", -80), scan("Other", -20), scan("TIM WI-FI", -50), scan("TIM WI-FI SIM", -10));
		assertEquals(state(1), screen());
		home.findViewById(R.id.action_home_fragment).performClick();
		// The connect service receives the strongest own-network result, at -50.
		assertEquals("TIM WI-FI-50", IntentExtras.getScanResult(runNext(MCareConnectService.class)).BSSID);
		assertEquals(state(2), screen());
		assertEquals(1, wifi.getConfiguredNetworks().size());
		WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
		assertEquals(OWN, added.SSID);
		// The added network is enabled with the flag true, meaning other networks are disabled.
		assertEquals(Pair.create(added.networkId, true), shadowOf(wifi).getLastEnabledNetwork());
		onNetwork(OWN, added.networkId);
		networkState(true);
		// A repeated CONNECTED broadcast must not start OAuthActivity a second time.
		networkState(true);
		assertEquals(Arrays.asList(OAuthActivity.class.getName()), started(false));
		// The manual connect leaves autoLogin turned off.
		assertFalse(prefs.getBoolean(app.getString(R.string.prefs_autoLogin), true));
	}

	@Test
	public void connectNowReusesConfiguredNetworkAndNeedsAnOwnOne() throws Exception {
		shadowOf(wifi).setScanResults(Arrays.asList(scan("Other", -40), scan("TIM WI-FI SIM", -30)));
		// With no own network in range, no connect service starts.
		WifiConnector.connectNow(app);
		assertNull(shadowOf(app).getNextStartedService());
		int id = addOwnNetwork();
		shadowOf(wifi).setScanResults(Arrays.asList(scan("TIM WI-FI", -60)));
		WifiConnector.connectNow(app);
		runNext(MCareConnectService.class);
		// An already configured own network is reused, not added again.
		assertEquals(1, wifi.getConfiguredNetworks().size());
		assertEquals(Pair.create(id, true), shadowOf(wifi).getLastEnabledNetwork());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Round-trips AppScanResult through Java serialization, which must keep the wrapped scan
		// result.
		new ObjectOutputStream(bytes).writeObject(new AppScanResult(scan("TIM WI-FI", -60)));
		Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("TIM WI-FI-60", ((AppScanResult) copy).scanResult.BSSID);
	}

	@Test
	public void disconnectLogsOffAtPortalAndForgetsOwnNetworkOnly() {
		prefs.edit().putString("msisdn", "11987650001").putString("token", "t").commit();
		int id = addOwnNetwork();
		onNetwork("\"Other\"", 9);
		open();
		// While on another network, disconnect starts no service.
		home.findViewById(R.id.snv_item_disconnect).performClick();
		assertNull(shadowOf(app).getNextStartedService());
		onNetwork(OWN, id);
		// Logs in at the captive portal for real so the logoff can be checked.
		assertEquals(AuthStatus.LOGIN_SUCCEEDED, new WisprAuthenticator(app, new MyWisprBehaviour(app)).authenticate().getResult());
		app.sendBroadcast(new Intent(LIB + "AUTHENTICATED"));
		idle();
		home.findViewById(R.id.action_home_fragment).performClick();
		// Pressing disconnect while authenticated disables the button and shows the disconnecting
		// text.
		assertEquals(expected(R.string.sucess_msg1, R.string.sucess_msg2, R.string.disconnecting_btn, 0), screen());
		runNext(MCareLogOffService.class);
		assertFalse(TestSupport.portal.isLoggedIn());
		assertEquals(state(6), screen());
		runNext(MCareForgetNetworkService.class);
		assertEquals(0, wifi.getConfiguredNetworks().size());
		// Disconnecting forgets the own network but keeps the stored token.
		assertEquals("t", prefs.getString("token", null));
	}

	@Test
	public void logoutForgetsLoginHidesItsItemAndClearsNotification() {
		prefs.edit().putString("msisdn", "11999990000").putString("token", "t").commit();
		onNetwork(OWN, addOwnNetwork());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.notify(1, new Notification());
		notifications.notify(2, new Notification());
		open();
		View logout = home.findViewById(R.id.snv_item_logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		// Logout removes both the number and the token and hides its own menu item.
		assertFalse(prefs.contains("msisdn") || prefs.contains("token"));
		assertEquals(View.GONE, logout.getVisibility());
		runNext(MCareLogOffService.class);
		assertEquals(state(6), screen());
		runNext(MCareNotificationClearService.class);
		// The notification clear service removes notification 1 only, so 2 stays.
		assertNull(shadowOf(notifications).getNotification(1));
		assertNotNull(shadowOf(notifications).getNotification(2));
		runNext(MCareForgetNetworkService.class);
		assertEquals(0, wifi.getConfiguredNetworks().size());
	}
}
