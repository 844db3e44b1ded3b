/*
 * Wizard page using the page-three resources, served as a lazily created static instance like the
 * other pages. It hides the title, which WizardFragment uses as the tap target that closes the
 * wizard, and shows the page-three texts, background and check image.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public class WizardPageThreeFragment extends WizardFragment {
	private static WizardPageThreeFragment instance;
	/**
	 * Returns the same fragment object on every call for the life of the process.
	 */
	public static WizardPageThreeFragment getInstance() {
		if (instance == null) {
			instance = new WizardPageThreeFragment();
		}
		return instance;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		container.setBackgroundResource(R.drawable.wizard_page_three_background);
		// INVISIBLE rather than GONE keeps the title's space in the layout while it is hidden.
		titulo.setVisibility(View.INVISIBLE);
		corpo.setText(getActivity().getResources().getString(R.string.wizard_page_3_body));
		rodapé.setText(getActivity().getResources().getString(R.string.wizard_page_3_footer));
		image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.wizard_check_button));
	}
}
