/*
 * Base screen for the app's activities. A subclass calls initActivity from onCreate to inflate its
 * layout and style the action bar, and initDrawer then builds the navigation drawer on every
 * onResume, or on demand through setupDrawer. initActivity stores context and drawerEnabled, which
 * initDrawer reads, so it must run first. onOptionsItemSelected uses the same fields to make the
 * home button either toggle the drawer or close the screen.
 */
package br.com.bellalio.tim.wifi.activity.api;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import br.com.bellalio.tim.wifi.R;

import unnamed.NavDrawerToggle;
import unnamed.HomeNavClickListener;
import unnamed.AboutNavClickListener;
import unnamed.WizardNavClickListener;
import unnamed.DisconnectClickListener;
import unnamed.PrefsNavClickListener;
import unnamed.MapNavClickListener;
import unnamed.LogoutClickListener;
import unnamed.FontUtils;
import unnamed.PrefsHelper;

public class BaseActivity extends ActionBarActivity {
	/**
	 * Set to this activity by initActivity and null until then; initDrawer passes it to
	 * PrefsHelper.
	 */
	public Context context;
	public View drawerView;
	public DrawerLayout drawerLayout;
	ActionBarDrawerToggle drawerToggle;
	/**
	 * Chosen per screen in initActivity and false by default, so the drawer stays locked unless a
	 * subclass asks for it.
	 */
	private boolean drawerEnabled;

	public static void setupDrawer(BaseActivity activity) {
		activity.initDrawer();
	}

	/**
	 * Compares only simple class names, so two classes with the same simple name in different
	 * packages count as equal.
	 */
	public static boolean isSameSimpleName(Context context, Class<?> cls) {
		return context.getClass().getSimpleName().equals(cls.getSimpleName());
	}

	/**
	 * Runs on every resume, so the logout entries and click listeners are refreshed each time the
	 * screen returns. It needs both drawer views in the layout and drawerEnabled set. A layout
	 * that has the DrawerLayout but has drawerEnabled false gets the drawer locked closed, and a
	 * layout without it is left alone.
	 */
	private void initDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		drawerView = findViewById(R.id.drawerView);
		if (drawerLayout != null && drawerView != null && drawerEnabled) {
			drawerLayout.setDrawerShadow(R.drawable.shadow, Gravity.START);
			drawerToggle = new NavDrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer_light, R.string.drawer_toggle, R.string.drawer_toggle);
			drawerLayout.setDrawerListener(drawerToggle);
			drawerLayout.closeDrawer(drawerView);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			drawerToggle.syncState();

			// The logout entry is only shown while a login is stored
			String username = PrefsHelper.getString(context, R.string.pref_login, "");
			// The empty default means that with no stored login both logout views are hidden.
			if (username != null && username.length() > 0) {
				findViewById(R.id.snv_item_logout).setVisibility(View.VISIBLE);
				findViewById(R.id.dvl_logout).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.snv_item_logout).setVisibility(View.GONE);
				findViewById(R.id.dvl_logout).setVisibility(View.GONE);
			}

			setNavigationListeners();
		} else if (drawerLayout != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	public void setNavigationListeners() {
		findViewById(R.id.snv_item_home).setOnClickListener(new HomeNavClickListener(this));
		findViewById(R.id.snv_item_about).setOnClickListener(new AboutNavClickListener(this));
		findViewById(R.id.snv_item_help).setOnClickListener(new WizardNavClickListener(this));
		findViewById(R.id.snv_item_disconnect).setOnClickListener(new DisconnectClickListener(this));
		findViewById(R.id.snv_item_configplan).setOnClickListener(new PrefsNavClickListener(this));
		findViewById(R.id.snv_item_logout).setOnClickListener(new LogoutClickListener(this));
		findViewById(R.id.snv_item_map).setOnClickListener(new MapNavClickListener(this));
	}

	public void initActivity(Bundle savedInstanceState, int layoutResID, boolean drawerEnabled) {
		// Calls the framework onCreate itself, so subclasses invoke this in place of
		// super.onCreate. The window feature is requested before setContentView because Android
		// rejects feature requests once content has been added.
		super.onCreate(savedInstanceState);

		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(layoutResID);
		setSupportProgressBarIndeterminateVisibility(false);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ab_bg)));
		getSupportActionBar().setTitle(FontUtils.applyFont(this, getTitle()));

		context = this;
		this.drawerEnabled = drawerEnabled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When a drawer is active the home button opens or closes it, and otherwise it finishes
		// the activity. In every case the event is still passed on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			if (!drawerEnabled || drawerLayout == null) {
				finish();
			} else {
				if (drawerLayout.isDrawerOpen(drawerView)) {
					drawerLayout.closeDrawer(drawerView);
				} else {
					drawerLayout.openDrawer(drawerView);
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		initDrawer();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
