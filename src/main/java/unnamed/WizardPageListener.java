/*
 * Restyles the wizard's bottom bar when a page is selected. The first two pages show a page colour
 * and the page indicator. The third swaps in a grey selector background, shows the title and turns
 * the bar into a skip button.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import br.com.bellalio.tim.wifi.R;
import br.com.bellalio.tim.wifi.activity.WizzardActivity;

public class WizardPageListener implements ViewPager.OnPageChangeListener {

	final WizzardActivity activity;

	public WizardPageListener(WizzardActivity wizzardActivity) {
		activity = wizzardActivity;
	}

	/**
	 * Required by the interface; scroll events need no handling.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pos) {

		switch (pos) {
			case 0:
				activity.bottomLayout.setBackgroundColor(activity.getResources().getColor(R.color.wizard_page_one_color));
				activity.pageIndicator.setVisibility(View.VISIBLE);
				activity.pageTitle.setVisibility(View.GONE);
				// Clearing the listener matters when swiping back from the third page, which would
				// otherwise leave the skip action active.
				activity.bottomLayout.setOnClickListener(null);
				break;
			case 1:
				activity.bottomLayout.setBackgroundColor(activity.getResources().getColor(R.color.wizard_page_two_color));
				activity.pageIndicator.setVisibility(View.VISIBLE);
				activity.pageTitle.setVisibility(View.GONE);
				activity.bottomLayout.setOnClickListener(null);
				break;
			case 2:
				activity.bottomLayout.setBackgroundResource(R.drawable.selector_btn_grey);
				activity.pageIndicator.setVisibility(View.GONE);
				activity.pageTitle.setVisibility(View.VISIBLE);
				activity.bottomLayout.setOnClickListener(new WizardSkipClickListener(this));
				break;

			// Any other position changes only the colour and keeps the visibility and click
			// handling left by the previous page.
			default:
				activity.bottomLayout.setBackgroundColor(activity.getResources().getColor(R.color.main_grey));
				break;
		}
	}
}
