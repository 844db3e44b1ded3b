/*
 * Exercises the app's screens under Robolectric: splash, first-start wizard, home drawer, about
 * and terms, preferences, and the custom views. Tests share the default preferences, so each one
 * seeds keys such as first_boot or regready before building an activity. Several helpers pop
 * Robolectric's queues of started activities and services, so every call consumes what it reads
 * and earlier starts must be drained first. Wizard controllers are kept in a list and destroyed
 * after each test.
 */
package br.com.bellalio.tim.wifi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWifiInfo;

import br.com.bellalio.tim.wifi.R;
import br.com.bellalio.tim.wifi.behaviour.MyWisprBehaviour;
import br.com.bellalio.tim.wifi.customviews.*;
import br.com.bellalio.tim.wifi.service.AppAuthService;
import br.com.bellalio.wifi.library.service.MCareLogOffService;
import unnamed.FontUtils;
import unnamed.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Asset path passed through the typefaceAsset attribute and used as the key in
	 * FontUtils.typefaceCache.
	 */
	static final String FONT = "fonts/teuton26pro-webfont.ttf";

	Application app;
	SharedPreferences prefs;
	List<ActivityController<WizzardActivity>> wizards = new ArrayList<>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	// The wizard pages are shared fragment instances, free again only once their wizard is gone.
	@After
	public void closeWizards() {
		wizards.forEach(ActivityController::destroy);
	}

	WizzardActivity wizard(Intent intent) {
		ActivityController<WizzardActivity> c = Robolectric.buildActivity(WizzardActivity.class, intent).setup();
		wizards.add(c);
		// Idling lets the pager and its fragments finish setting up before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}


	String nextStarted() {
		Intent i = shadowOf(app).getNextStartedActivity();
		// Null when nothing more was started; each call removes one entry from the queue.
		return i == null ? null : i.getComponent().getClassName();
	}

	boolean serviceStarted(Class<?> cls) {
		// Drains started services until one matches, so any other intents queued before it are
		// lost; returns false once the queue is empty.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(cls.getName())) {
				return true;
			}
		}
		return false;
	}

	void onOwnNetwork() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// Reports a current connection with this SSID through the shadow WifiManager.
		shadowOf(info).setSSID("TIM WI-FI");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	HomeActivity home() {
		// first_boot false keeps HomeActivity from opening the wizard. The loop below drains
		// whatever it did start, so later nextStarted calls see only the test's own clicks.
		prefs.edit().putBoolean("first_boot", false).commit();
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		while (nextStarted() != null);
		return a;
	}

	@Test
	public void launcherSplashTurnsWifiOnResetsRegistrationAndOpensHomeAfterTwoSeconds() throws Exception {
		prefs.edit().putBoolean("regready", true).commit();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is off and regready true while first_boot is unset, so the splash must switch
		// Wi-Fi on and clear regready.
		wifi.setWifiEnabled(false);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(wifi.isWifiEnabled());
		assertFalse(prefs.getBoolean("regready", true));
		long start = System.currentTimeMillis();
		TestSupport.waitUntil(splash::isFinishing);
		// 1900 rather than 2000 ms leaves slack for timing around the two-second hand-over.
		assertTrue(System.currentTimeMillis() - start >= 1900);
		assertEquals(HomeActivity.class.getName(), nextStarted());
	}

	@Test
	public void splashKeepsRegistrationAfterFirstBoot() {
		prefs.edit().putBoolean("first_boot", false).putBoolean("regready", true).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// With first_boot false the splash leaves regready untouched.
		assertTrue(prefs.getBoolean("regready", false));
	}

	@Test
	public void wizardOpensOnFirstStartOnlyAndSkipsFromLastPage() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(WizzardActivity.class.getName(), intent.getComponent().getClassName());
		WizzardActivity wizard = wizard(intent);
		((ViewPager) wizard.findViewById(R.id.intro_pager)).setCurrentItem(2);
		wizard.bottomLayout.performClick();
		assertTrue(wizard.isFinishing());
		assertFalse(prefs.getBoolean("first_boot", true));
		Robolectric.buildActivity(HomeActivity.class).setup();
		// The second start may open anything but the wizard, because first_boot is now false.
		for (String s; (s = nextStarted()) != null;) {
			assertNotEquals(WizzardActivity.class.getName(), s);
		}
	}

	@Test
	public void wizardPagesRecolourTheBottomBar() {
		WizzardActivity wizard = wizard(null);
		ViewPager pager = (ViewPager) wizard.findViewById(R.id.intro_pager);
		assertEquals(3, pager.getAdapter().getCount());
		int[] colours = {R.color.wizard_page_one_color, R.color.wizard_page_two_color};
		pager.setCurrentItem(2);
		assertEquals(View.GONE, wizard.pageIndicator.getVisibility());
		assertEquals(View.VISIBLE, wizard.pageTitle.getVisibility());
		// On the last page the bar's background is not a plain colour and it has a click listener;
		// other pages get a ColorDrawable and no listener.
		assertFalse(wizard.bottomLayout.getBackground() instanceof ColorDrawable);
		assertTrue(wizard.bottomLayout.hasOnClickListeners());
		// Pages 1 then 0, so each setCurrentItem is a real change away from page 2; colours is
		// indexed by page number.
		for (int page : new int[] {1, 0}) {
			pager.setCurrentItem(page);
			assertEquals(app.getResources().getColor(colours[page]),
					((ColorDrawable) wizard.bottomLayout.getBackground()).getColor());
			assertEquals(View.VISIBLE, wizard.pageIndicator.getVisibility());
			assertEquals(View.GONE, wizard.pageTitle.getVisibility());
			assertFalse(wizard.bottomLayout.hasOnClickListeners());
		}
	}

	@Test
	public void wizardTitleClosesTheWizard() {
		WizzardActivity wizard = wizard(null);
		wizard.findViewById(R.id.wizardTitle).performClick();
		assertTrue(wizard.isFinishing());
		assertFalse(prefs.getBoolean("first_boot", true));
	}

	@Test
	public void drawerItemsLandWhereTheyShould() {
		onOwnNetwork();
		// Each row gives the drawer item, the activity it must start (or null for none) and
		// whether home must finish.
		Object[][] rows = {
				{R.id.snv_item_about, AboutActivity.class, true},
				{R.id.snv_item_help, WizzardActivity.class, false},
				{R.id.snv_item_configplan, PrefsActivity.class, false},
				{R.id.snv_item_map, MapActivity.class, true},
				{R.id.snv_item_home, null, false},
				{R.id.snv_item_disconnect, null, false}};
		for (Object[] row : rows) {
			// A fresh home per row, because some items finish it.
			HomeActivity home = home();
			home.findViewById((Integer) row[0]).performClick();
			Class<?> target = (Class<?>) row[1];
			assertEquals(target == null ? null : target.getName(), nextStarted());
			assertEquals(row[2], home.isFinishing());
		}
		// One of the clicks must have started the logoff service; serviceStarted scans every
		// service start queued during the loop.
		assertTrue(serviceStarted(MCareLogOffService.class));
	}

	boolean drawerOpen(HomeActivity home) {
		// computeScroll advances the drawer's settling animation before its state is read, so the
		// waits below can see it change.
		home.drawerLayout.computeScroll();
		return home.drawerLayout.isDrawerOpen(home.drawerView);
	}

	@Test
	public void homeTogglesTheDrawerAndClosesScreensWithoutOne() throws Exception {
		HomeActivity home = home();
		home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		TestSupport.waitUntil(() -> drawerOpen(home));
		home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		TestSupport.waitUntil(() -> !drawerOpen(home));
		assertFalse(home.isFinishing());
		TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
		terms.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(terms.isFinishing());
		// A screen without a drawer keeps it locked closed, and its home button finishes the
		// screen instead.
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, terms.drawerLayout.getDrawerLockMode(terms.drawerView));
	}

	@Test
	public void aboutShowsVersionAndOpensTermsAndStore() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Versão 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		about.findViewById(R.id.about_terms).performClick();
		assertEquals(TermsActivity.class.getName(), nextStarted());
		about.findViewById(R.id.btnRegister).performClick();
		// btnRegister starts an intent whose data is the store URL string resource.
		assertEquals(app.getString(R.string.url_google_play),
				shadowOf(app).getNextStartedActivity().getDataString());
		TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
		WebView web = (WebView) terms.findViewById(R.id.terms_webview);
		assertEquals("file:///android_asset/termosdeuso.htm", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void autoLoginSwitchOffMakesAuthServiceSkipLogin() {
		PrefsActivity prefsScreen = Robolectric.buildActivity(PrefsActivity.class).setup().get();
		SwitchPreference autoLogin = (SwitchPreference) prefsScreen.findPreference("autoLogin");
		assertTrue(autoLogin.isChecked());
		// Row 0 of the preference list is the autoLogin switch, and clicking it turns the switch
		// off.
		shadowOf(prefsScreen.getListView()).performItemClick(0);
		assertFalse(prefs.getBoolean("autoLogin", true));
		AppAuthService.startAuthService(app, new MyWisprBehaviour(app), false, false, true);
		Intent intent = shadowOf(app).getNextStartedService();
		// handleIntent runs the service's work synchronously on the test thread.
		Robolectric.buildIntentService(AppAuthService.class, intent).create().handleIntent();
		String actions = "";
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			actions += i.getAction() + " ";
		}
		// CONNECTED without AUTHENTICATING means no login was tried.
		assertTrue(actions, actions.contains("ACTION_CONNECTED"));
		assertFalse(actions, actions.contains("ACTION_AUTHENTICATING"));
	}

	@Test
	public void customViewsTakeTheirTypefaceFromTheAttribute() {
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.typefaceAsset, FONT).build();
		for (TextView v : new TextView[] {new CustomTextView(app, attrs),
				new CustomButtonView(app, attrs), new CustomEditTextView(app, attrs)}) {
			assertNotNull(v.getTypeface());
			// Same object as the cache entry, so all three view types share one Typeface per
			// asset.
			assertSame(FontUtils.typefaceCache.get(FONT), v.getTypeface());
		}
		new CustomTextView(app, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.typefaceAsset, "fonts/none.ttf").build());
		// An asset that fails to load leaves no cache entry.
		assertFalse(FontUtils.typefaceCache.containsKey("fonts/none.ttf"));
	}

	@Test
	public void squareImageViewTakesTheShorterSide() {
		SquareImageView view = new SquareImageView(app);
		view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		// Exact specs of 300 by 200 give a 200 by 200 square, the shorter side.
		assertEquals("200x200", view.getMeasuredWidth() + "x" + view.getMeasuredHeight());
	}

	@Test
	public void editTextErrorShowsOnlyItsIconAndClearsOnTyping() {
		CustomEditTextView edit = new CustomEditTextView(app);
		edit.setError("bad");
		// No error text is kept; only the drawable at index 2, the right side, is set.
		assertNull(edit.getError());
		assertNotNull(edit.getCompoundDrawables()[2]);
		edit.setText("x");
		assertNull(edit.getCompoundDrawables()[2]);
		edit.setError("bad");
		// The two-argument setError with a null icon clears it.
		edit.setError("bad", null);
		assertNull(edit.getCompoundDrawables()[2]);
	}
}
