/*
 * First-boot wizard: a ViewPager fed by WizardPagerAdapter, with a line indicator bound to it,
 * under a hidden action bar. The indicator, page title and bottom layout are public so that
 * WizardPageListener, which receives this activity, can update them as pages change.
 */
package br.com.bellalio.tim.wifi.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bellalio.tim.wifi.R;

import com.viewpagerindicator.LinePageIndicator;

import unnamed.WizardPageListener;
import unnamed.WizardPagerAdapter;

public class WizzardActivity extends ActionBarActivity {

	ViewPager viewPager;
	public LinePageIndicator pageIndicator;
	public LinearLayout bottomLayout;
	public TextView pageTitle;

	WizardPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();
		setContentView(R.layout.wizzard);

		pagerAdapter = new WizardPagerAdapter(WizzardActivity.this, getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.intro_pager);
		viewPager.setAdapter(pagerAdapter);
		pageIndicator = (LinePageIndicator) findViewById(R.id.intro_pageLindeIndicator);
		pageTitle = (TextView) findViewById(R.id.intro_title);
		// This must follow setAdapter, because the indicator library rejects a pager that has no
		// adapter.
		pageIndicator.setViewPager(viewPager);

		bottomLayout = (LinearLayout) findViewById(R.id.intro_bottom_layout);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// setViewPager makes the indicator the pager's own page listener, so further listeners go
		// on the indicator, which forwards page events. Setting it here installs a fresh listener
		// on every resume, after all views are bound.
		pageIndicator.setOnPageChangeListener(new WizardPageListener(this));

	}
}
