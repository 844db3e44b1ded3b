/*
 * Click handler that clears the easySetupActive preference and then finishes the fragment's host
 * activity, closing the wizard.
 */
package unnamed;

import android.view.View;

 class WizardButtonListener implements View.OnClickListener{

	final WizardFragment mFragment;
	
	WizardButtonListener(WizardFragment fragment) {
		    mFragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		PrefsHelper.putBoolean(mFragment.getActivity(), R.string.easySetupActive, false);
		mFragment.getActivity().finish();
	}
	
	
}
