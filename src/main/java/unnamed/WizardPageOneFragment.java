/*
 * Wizard page using the page-one resources. A lazily created static instance fills the inherited
 * views with the page background, the home-button image, the default title, and the body and
 * footer strings.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public class WizardPageOneFragment extends WizardFragment {
	private static WizardPageOneFragment instance;
	/**
	 * Returns the same fragment object on every call for the life of the process; it is created on
	 * first use.
	 */
	public static WizardPageOneFragment getInstance() {
		if (instance == null) {
			instance = new WizardPageOneFragment();
		}
		return instance;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs after onCreateView, so the inherited view fields are already set when this fills
		// them.
		super.onViewCreated(view, savedInstanceState);
		container.setBackgroundResource(R.drawable.wizard_page_background);
		image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.wizard_home_button));
		titulo.setText(getActivity().getResources().getString(R.string.wizard_default_title));
		corpo.setText(getActivity().getResources().getString(R.string.wizard_page_1_body));
		rodapé.setText(getActivity().getResources().getString(R.string.wizard_page_1_footer));
	}

	
	
}
