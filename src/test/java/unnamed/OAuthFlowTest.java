/*
 * Drives the app's OAuth sign-in end to end: HomeActivity starts OAuthActivity for a result, and
 * the test plays the WebView by fetching the authorize page from the operator server, posting its
 * form and handing the redirect back to the WebView client. The OAuth activity's result is then
 * delivered to HomeActivity, which runs the token, user and access requests in background tasks.
 * The tests check stored preferences, started services, toasts and HttpRequest.requestCount.
 * Because those tasks run on real threads while the main looper is paused, each step waits through
 * TestSupport.waitUntil.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import br.com.bellalio.oauthlib.R$screenGeneric;
import br.com.bellalio.oauthlib.activity.OAuthSampleActivity;
import br.com.bellalio.oauthlib.fragment.OAuthFragment;
import br.com.bellalio.oauthlib.oauth.OAuthConfig;
import br.com.bellalio.tim.wifi.activity.HomeActivity;
import br.com.bellalio.tim.wifi.activity.OAuthActivity;
import br.com.bellalio.tim.wifi.service.AppAuthService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class OAuthFlowTest extends TestSupport {

	Application app;
	HomeActivity home;
	HomeFragment fragment;

	@Before
	public void openHome() {
		app = RuntimeEnvironment.getApplication();
		PrefsHelper.put(app, R.string.first_boot, false);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The SSID must match the network the app treats as its own for the connected flow to
		// apply.
		shadowOf(info).setSSID("TIM WI-FI");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("fragment");
		app.sendBroadcast(new Intent("br.com.bellalio.wifi.library.ACTION_CONNECTED"));
		// Runs the broadcast's receivers now, because the main looper is paused in Robolectric.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newUserIsAuthorizedAndAuthServiceStarts() throws Exception {
		authorize("11987650001");
		Intent[] service = new Intent[1];
		// The service starts after background requests finish, so the test polls for it instead of
		// reading it once.
		TestSupport.waitUntil(() -> (service[0] = shadowOf(app).getNextStartedService()) != null);
		assertEquals(AppAuthService.class.getName(), service[0].getComponent().getClassName());
		assertNotNull(service[0].getSerializableExtra("extraWisprBehaviour"));
		assertEquals("11987650001", PrefsHelper.get(app, R.string.prefs_msisdn, ""));
		assertTrue(PrefsHelper.get(app, R.string.prefs_user_authorized, false));
		// Once authorized, the action button stays disabled.
		assertFalse(fragment.actionButton.isEnabled());
	}

	@Test
	public void pendingUserIsAskedAgainUpToTheLimit() throws Exception {
		// requestCount is a running count across tests, so only the increase during this test is
		// compared.
		int before = HttpRequest.requestCount;
		authorize("11987650002");
		TestSupport.waitUntil(() -> fragment.userStateTask != null
				&& fragment.userStateTask.getStatus() == AsyncTask.Status.FINISHED);
		// token, userInfo, provideWifiAccess, then the state request and its repeats
		assertEquals(3 + 1 + HomeFragment.MAX_RETRIES, HttpRequest.requestCount - before);
		assertEquals(1, fragment.retryCount);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void errorStateShowsItsMessage() throws Exception {
		authorize("11987650003");
		// The error state is reported through a toast that appears only after the background state
		// request finishes.
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Seu plano de dados não dá acesso a rede Example Wi-Fi.", ShadowToast.getTextOfLatestToast());
		assertFalse(PrefsHelper.get(app, R.string.prefs_user_authorized, false));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void revokedTokenAtEachStepStartsAuthorizationAgain() throws Exception {
		// Three rounds, each revoking the operator's tokens at a later point: right after sign-in,
		// after the number has been stored, and after a fresh verify task has finished. Each time
		// a new OAuthActivity must start with the stored token cleared.
		fragment.actionButton.performClick();
		Intent intent = oauthStarted();
		Activity oauth = signInAndRedirect(intent, "11987650001");
		// Revoked before the result is delivered, so the first token-bearing request fails.
		TestSupport.operator.revokeTokens();
		deliver(intent, oauth);
		intent = authorizeAgain();

		deliver(intent, signInAndRedirect(intent, "11987650001"));
		TestSupport.waitUntil(() -> !PrefsHelper.get(app, R.string.prefs_msisdn, "").isEmpty());
		TestSupport.operator.revokeTokens();
		intent = authorizeAgain();

		// Kept to detect when the fragment replaces its verify task after this sign-in.
		AsyncTask<?, ?, ?> verify = fragment.verifyTask;
		deliver(intent, signInAndRedirect(intent, "11987650001"));
		TestSupport.waitUntil(() -> !PrefsHelper.get(app, R.string.prefs_msisdn, "").isEmpty());
		// Runs main-looper tasks one at a time until a new verify task appears, capped at 100 so
		// the loop cannot run forever.
		for (int i = 0; i < 100 && fragment.verifyTask == verify; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertNotSame(verify, fragment.verifyTask);
		// Blocks until that verify task completes, so the revocation below affects a later
		// request.
		fragment.verifyTask.get();
		TestSupport.operator.revokeTokens();
		authorizeAgain();
	}

	@Test
	public void rejectedCodeStoresNoToken() throws Exception {
		loginButton().performClick();
		Intent intent = oauthStarted();
		Activity oauth = open(intent);
		// Replaces the first code parameter's value up to the next '&', so the token exchange is
		// rejected and the activity finishes with result code 500.
		redirect(oauth, signIn(oauth, "11987650001").replaceFirst("code=[^&]*", "code=wrong"));
		assertEquals(500, shadowOf(oauth).getResultCode());
		int before = HttpRequest.requestCount;
		deliver(intent, oauth);
		shadowOf(Looper.getMainLooper()).idle();
		// A rejected result must trigger no request, and no token is stored.
		assertEquals(before, HttpRequest.requestCount);
		assertEquals("", PrefsHelper.get(app, R.string.prefs_token, ""));
	}

	@Test
	public void loadErrorShowsPanelAndRetryReloadsAuthorizePage() throws Exception {
		loginButton().performClick();
		Activity oauth = open(oauthStarted());
		WebView web = oauth.findViewById(R.id.webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String authorize = shadowOf(web).getLastLoadedUrl();
		int before = HttpRequest.requestCount;
		// Returning false leaves the authorize page to the WebView, and no request goes through
		// HttpRequest.
		assertFalse(client.shouldOverrideUrlLoading(web, authorize));
		assertEquals(before, HttpRequest.requestCount);

		View error = oauth.findViewById(R.id.compFragBg_layoutError);
		TextView message = oauth.findViewById(R.id.compFragBg_textMessage);
		// The authorize URL without its query stands for the page that fails to load.
		String failing = authorize.substring(0, authorize.indexOf('?'));
		web.loadUrl(failing);
		// A connection error hides the WebView and shows the error panel with the generic message.
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", failing);
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(oauth.getString(R.string.oauth_msg_error_genericError), message.getText().toString());
		// A host lookup error switches the message to the no-connection text.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", failing);
		assertEquals(oauth.getString(R.string.oauth_msg_error_noInternetConnection), message.getText().toString());

		// Retry must load the full authorize URL again, query included, and swap the error panel
		// for the loading panel.
		oauth.findViewById(R.id.compFragBg_btnRetry).performClick();
		assertEquals(authorize, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, oauth.findViewById(R.id.compFragBg_layoutLoading).getVisibility());
	}

	@Test
	public void libraryStartHostsFragmentInItsContainerAndReturnsTheResult() throws Exception {
		// Starts the library's own sample activity from the home fragment with a config pointing
		// at the app's authorize and token URLs.
		OAuthSampleActivity.startForResult(fragment, new OAuthConfig(ServiceUrls.getAuthorizeUrl(app), "YOUR_CLIENT_ID",
				"YOUR_CLIENT_SECRET", null, "appExampleWiFi", null, ServiceUrls.getTokenUrl(app), null));
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		FragmentActivity sample = Robolectric.buildActivity(OAuthSampleActivity.class, intent).setup().get();
		// The OAuthFragment must sit in the library's content container.
		assertTrue(sample.getSupportFragmentManager().findFragmentById(R$screenGeneric.fragmentContent) instanceof OAuthFragment);
		redirect(sample, signIn(sample, "11987650001"));
		deliver(intent, sample);
		// The stored number proves the library's result went through the same token and user
		// requests as OAuthActivity.
		TestSupport.waitUntil(() -> !PrefsHelper.get(app, R.string.prefs_msisdn, "").isEmpty());
	}

	private View loginButton() {
		return fragment.getView().findViewById(R.id.action2_home_fragment);
	}

	/**
	 * Full sign-in for one number: click login, wait for OAuthActivity, sign in, follow the
	 * redirect and deliver the result.
	 */
	private void authorize(String msisdn) throws Exception {
		loginButton().performClick();
		Intent intent = oauthStarted();
		deliver(intent, signInAndRedirect(intent, msisdn));
	}

	private Intent oauthStarted() throws Exception {
		IntentForResult[] started = new IntentForResult[1];
		// The activity is started from a background callback, so the test waits for it.
		TestSupport.waitUntil(() -> (started[0] = shadowOf(home).getNextStartedActivityForResult()) != null);
		assertEquals(OAuthActivity.class.getName(), started[0].intent.getComponent().getClassName());
		return started[0].intent;
	}

	/**
	 * Also asserts that the token was cleared before authorization started again.
	 */
	private Intent authorizeAgain() throws Exception {
		Intent intent = oauthStarted();
		assertEquals("", PrefsHelper.get(app, R.string.prefs_token, ""));
		return intent;
	}

	private Activity open(Intent intent) {
		return Robolectric.buildActivity(OAuthActivity.class, intent).setup().get();
	}

	/**
	 * Expects the activity to finish with result code 200 after the redirect.
	 */
	private Activity signInAndRedirect(Intent intent, String msisdn) throws Exception {
		Activity oauth = open(intent);
		redirect(oauth, signIn(oauth, msisdn));
		assertEquals(200, shadowOf(oauth).getResultCode());
		return oauth;
	}

	/** Plays the WebView: fetches the authorize page, posts its form and returns the redirect. */
	private String signIn(Activity oauth, String msisdn) throws Exception {
		URL page = new URL(shadowOf((WebView) oauth.findViewById(R.id.webview)).getLastLoadedUrl());
		String html = new String(page.openStream().readAllBytes(), StandardCharsets.UTF_8);
		StringBuilder form = new StringBuilder("msisdn=" + msisdn);
		// Copies every hidden field, name and value, into the posted form after the number. Values
		// are URL-encoded and names are matched as word characters only.
		Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(html);
		while (hidden.find())
			form.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
		assertTrue(action.find());
		// The form action is resolved against the page URL, so relative actions work.
		HttpURLConnection post = (HttpURLConnection) new URL(page, action.group(1)).openConnection();
		// Redirects are not followed, so the 302 and its Location, which carries the code, stay
		// readable.
		post.setInstanceFollowRedirects(false);
		// Writing a body makes HttpURLConnection send a POST.
		post.setDoOutput(true);
		post.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		assertEquals(302, post.getResponseCode());
		return post.getHeaderField("Location");
	}

	private void redirect(Activity oauth, String url) throws Exception {
		WebView web = oauth.findViewById(R.id.webview);
		// The client must intercept the redirect URL, returning true, and then finish the
		// activity, possibly after background work.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		TestSupport.waitUntil(oauth::isFinishing);
	}

	private void deliver(Intent intent, Activity oauth) {
		// Hands the OAuth activity's result code and data to HomeActivity as the result for the
		// intent it started.
		shadowOf(home).receiveResult(intent, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
	}
}
