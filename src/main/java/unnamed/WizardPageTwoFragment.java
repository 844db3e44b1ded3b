/*
 * Wizard page using the page-two resources, served as a lazily created static instance. It fills
 * the inherited views with the page-two background, the default title, the body and footer texts,
 * and the Wi-Fi image.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public class WizardPageTwoFragment extends WizardFragment{
	private static WizardPageTwoFragment instance;
	/**
	 * Returns the same fragment object on every call for the life of the process; it is created on
	 * first use.
	 */
	public static WizardPageTwoFragment getInstance() {
		if (instance == null) {
			instance = new WizardPageTwoFragment();
		}
		return instance;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs after onCreateView, so container, titulo, corpo, rodapé and image are already bound
		// when this sets them.
		super.onViewCreated(view, savedInstanceState);
		container.setBackgroundResource(R.drawable.wizard_page_two_background);
		titulo.setText(getActivity().getResources().getString(R.string.wizard_default_title));
		corpo.setText(getActivity().getResources().getString(R.string.wizard_page_2_body));
		rodapé.setText(getActivity().getResources().getString(R.string.wizard_page_2_footer));
		image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.wizard_wifi_button));
	}
}
