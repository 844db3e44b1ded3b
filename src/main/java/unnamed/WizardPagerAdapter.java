/*
 * Supplies the wizard's page fragments to the ViewPager, one per entry in titles.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.bellalio.tim.wifi.activity.WizzardActivity;

public class WizardPagerAdapter extends FragmentPagerAdapter {

	final WizzardActivity activity;
	protected final String[] titles = {"what", "how", "where"};
	/**
	 * Derived from titles, so the count is 3; an added title adds a page that getItem fills with
	 * page three.
	 */
	private int pageCount = titles.length;

	public WizardPagerAdapter(WizzardActivity wizzardActivity, FragmentManager fragmentManager) {
		super(fragmentManager);
		activity = wizzardActivity;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return WizardPageOneFragment.getInstance();
		case 1:
			return WizardPageTwoFragment.getInstance();
		case 2:
			return WizardPageThreeFragment.getInstance();
		// Positions past 2 fall back to the third page.
		default:
			return WizardPageThreeFragment.getInstance();
		}
	}

}
