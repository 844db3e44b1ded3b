/*
 * Drawer toggle that rebuilds the action bar menu each time the navigation drawer finishes opening
 * or closing.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import br.com.bellalio.tim.wifi.activity.api.BaseActivity;

public class NavDrawerToggle extends ActionBarDrawerToggle {

	final BaseActivity activity;
	
	public NavDrawerToggle(
			BaseActivity baseActivity, 
			Activity contextActivity, 
			DrawerLayout drawerLayout, 
			int icon, 
			int drawerOpen, 
			int drawerClose) {
		
		// The toggle itself is bound to contextActivity, while menu invalidation goes to
		// baseActivity; callers pass the two separately.
		super(contextActivity, drawerLayout, icon, drawerOpen, drawerClose);

		this.activity = baseActivity;
	}
	
	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		// super runs first so the toggle updates its own state before the menu is redrawn.
		activity.supportInvalidateOptionsMenu();
	}
	
	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		activity.supportInvalidateOptionsMenu();
	}
}
