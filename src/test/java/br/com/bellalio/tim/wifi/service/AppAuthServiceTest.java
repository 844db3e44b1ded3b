/*
 * Runs AppAuthService and WisprAuthenticator against the captive portal and operator servers from
 * TestSupport, with the subscriber number kept in the default preferences. run starts the
 * IntentService, executes its queued intent synchronously and returns the broadcast actions with
 * their library prefix stripped. setUp resets the portal's login, redirect and plain-login
 * settings, because the portal is shared across tests. The token tests first obtain an access
 * token from the operator server through an authorization-code exchange.
 */
package br.com.bellalio.tim.wifi.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.bellalio.tim.wifi.behaviour.MyWisprBehaviour;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AuthResult;
import unnamed.AuthStatus;
import unnamed.HttpResult;
import unnamed.TestSupport;
import unnamed.UserStateCallback;
import unnamed.WifiPreferences;
import unnamed.WisprAuthenticator;

@RunWith(RobolectricTestRunner.class)
public class AppAuthServiceTest extends TestSupport {

	private static final String USER_L = "11987650001";
	private static final String LOGOFF = "http://portal.example/logoff";

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		TestSupport.portal.logOutAll();
		TestSupport.portal.setRedirectHops(0);
		TestSupport.portal.setPlainLogin(false);
	}

	private MyWisprBehaviour behaviour(String msisdn) {
		// Commits the number first, so it is in the preferences before the behaviour and the
		// service use them.
		prefs.edit().putString("msisdn", msisdn).commit();
		return new MyWisprBehaviour(app);
	}

	private List<String> run(MyWisprBehaviour b, boolean disconnect, boolean force, boolean access) {
		AppAuthService.startAuthService(app, b, disconnect, force, access);
		runStarted();
		return actions();
	}

	private boolean runStarted() {
		Intent intent = shadowOf(app).getNextStartedService();
		if (intent != null) {
			Robolectric.buildIntentService(AppAuthService.class, intent).create().handleIntent();
		}
		return intent != null;
	}

	private List<String> actions() {
		List<String> actions = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			actions.add(i.getAction().replace("br.com.bellalio.wifi.library.ACTION_", ""));
		}
		// Clearing lets the next run report only its own broadcasts.
		shadowOf(app).clearBroadcastIntents();
		return actions;
	}

	private static HttpURLConnection post(String url, String form, String auth) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read.
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (auth != null) {
			c.setRequestProperty("Authorization", auth);
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return c;
	}

	private static String oauthToken(String msisdn) throws Exception {
		String base = "/oauth-authorization-server/oauth/";
		HttpURLConnection c = post("http://oauth.example:8090" + base + "authorize", "client_id=YOUR_CLIENT_ID&state=s&scope=&msisdn=" + msisdn, null);
		assertEquals(302, c.getResponseCode());
		// Pulls the code query parameter out of the redirect Location.
		String code = c.getHeaderField("Location").replaceAll(".*[?&]code=([^&]*).*", "$1");
		String basic = "Basic " + Base64.getEncoder().encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(StandardCharsets.UTF_8));
		c = post("http://api.example:8090" + base + "token", "grant_type=authorization_code&code=" + code, basic);
		String json = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Extracts access_token from the JSON body with a regular expression rather than a parser.
		return json.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1").trim();
	}

	@Test
	public void rightCredentialsLogInAndStoreLogoffUrl() {
		assertEquals(asList("AUTHENTICATING", "AUTHENTICATED"), run(behaviour(USER_L), false, false, true));
		assertTrue(TestSupport.portal.isLoggedIn());
		assertEquals(LOGOFF, WifiPreferences.getLogOffUrl(app));
	}

	@Test
	public void wrongOrMissingCredentialsGiveConnected() {
		// The portal does not accept this number: login is tried, ends at CONNECTED, and no logoff
		// URL is stored.
		assertEquals(asList("AUTHENTICATING", "CONNECTED"), run(behaviour("11987650003"), false, false, true));
		assertFalse(TestSupport.portal.isLoggedIn());
		assertEquals("", WifiPreferences.getLogOffUrl(app));
		prefs.edit().clear().commit();
		// After the preferences are cleared no number is stored at all, with the same outcome.
		assertEquals(asList("AUTHENTICATING", "CONNECTED"), run(new MyWisprBehaviour(app), false, false, true));
		TestSupport.portal.setPlainLogin(true);
		// With the portal's plain login switched on, even the accepted number ends at CONNECTED.
		assertEquals(asList("AUTHENTICATING", "CONNECTED"), run(behaviour(USER_L), false, false, true));
		assertFalse(TestSupport.portal.isLoggedIn());
	}

	@Test
	public void openInternetIsAlreadyConnectedWithoutLogin() {
		run(behaviour(USER_L), false, false, true);
		// Once logged in, a second run broadcasts nothing.
		assertEquals(Collections.emptyList(), run(behaviour(USER_L), false, false, true));
		MyWisprBehaviour wrong = behaviour("11987650003");
		wrong.setLogoffUrl(null);
		AuthResult result = new WisprAuthenticator(app, wrong).authenticate();
		// Already connected even with a rejected number, and the result still carries the logoff
		// URL although the behaviour's was cleared.
		assertEquals(AuthStatus.ALREADY_CONNECTED, result.getResult());
		assertEquals(LOGOFF, result.getLogOffUrl());
	}

	@Test
	public void redirectHopsFollowedWithinLimitOnly() {
		MyWisprBehaviour b = behaviour(USER_L);
		b.setFollowRedirectsLimit(3);
		// Two hops within a limit of 3 succeed, but three hops with the same limit give
		// INVALID_RESPONSE, so the hop count must stay below the limit.
		TestSupport.portal.setRedirectHops(2);
		AuthResult reached = new WisprAuthenticator(app, b).authenticate();
		assertEquals(AuthStatus.LOGIN_SUCCEEDED, reached.getResult());
		assertEquals(LOGOFF, reached.getLogOffUrl());
		TestSupport.portal.logOutAll();
		TestSupport.portal.setRedirectHops(3);
		assertEquals(AuthStatus.INVALID_RESPONSE, new WisprAuthenticator(app, b).authenticate().getResult());
		assertFalse(TestSupport.portal.isLoggedIn());
	}

	@Test
	public void storedTokenLogsInAtPortalInBackground() throws Exception {
		prefs.edit().putString("token", oauthToken(USER_L)).commit();
		// access is false here; the loop reruns any newly started service until the portal reports
		// a login.
		AppAuthService.startAuthService(app, behaviour(USER_L), false, false, false);
		TestSupport.waitUntil(() -> {
			runStarted();
			return TestSupport.portal.isLoggedIn();
		});
		assertEquals(LOGOFF, WifiPreferences.getLogOffUrl(app));
	}

	@Test
	public void rejectedTokenDropsStoredLogin() throws Exception {
		prefs.edit().putString("token", "revoked").commit();
		AppAuthService.startAuthService(app, behaviour(USER_L), false, false, false);
		// After one run the rejected token must clear both the token and the number.
		assertTrue(runStarted());
		TestSupport.waitUntil(() -> !prefs.contains("token") && !prefs.contains("msisdn"));
	}

	@Test
	public void userStateRetriesPendingUpToLimitAndRestartsWithAccessOnAllowed() {
		AppAuthService service = Robolectric.buildIntentService(AppAuthService.class).create().get();
		UserStateCallback callback = new UserStateCallback(service, app, new MyWisprBehaviour(app), false, false);
		HttpResult pending = new HttpResult();
		pending.body = "{\"state\":\"P\"}";
		// Starting from state 1, each pending reply up to the limit raises the state by one: after
		// the i-th reply it is i + 1.
		for (int i = 1; i <= AppAuthService.getAttemptLimit(); i++) {
			callback.onSuccess(pending);
			assertEquals(i + 1, AppAuthService.getAuthState(service));
		}
		// One pending reply past the limit resets the state to 1 and starts no service.
		callback.onSuccess(pending);
		assertEquals(1, AppAuthService.getAuthState(service));
		assertNull(shadowOf(app).getNextStartedService());
		AppAuthService.setAuthState(service, 3);
		HttpResult allowed = new HttpResult();
		allowed.body = "{\"state\":\"L\"}";
		// An allowed reply resets the state to 1 and restarts the service with extraHasAccess
		// true.
		callback.onSuccess(allowed);
		assertEquals(1, AppAuthService.getAuthState(service));
		assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("extraHasAccess", false));
		prefs.edit().putString("token", "t").putString("msisdn", USER_L).commit();
		HttpResult denied = new HttpResult();
		denied.statusCode = 401;
		// A 401 error removes both the stored token and the number.
		callback.onGenericError(denied);
		assertFalse(prefs.contains("token") || prefs.contains("msisdn"));
	}

	@Test
	public void nothingTriedWhenSettingOffUnlessForced() {
		prefs.edit().putBoolean("autoLogin", false).commit();
		assertEquals(asList("CONNECTED"), run(behaviour(USER_L), false, false, true));
		// With autoLogin off, disconnect and force together still try nothing, while force alone
		// logs in.
		assertEquals(asList("CONNECTED"), run(behaviour(USER_L), true, true, true));
		assertFalse(TestSupport.portal.isLoggedIn());
		assertEquals(asList("AUTHENTICATING", "AUTHENTICATED"), run(behaviour(USER_L), false, true, true));
		assertTrue(TestSupport.portal.isLoggedIn());
	}
}
