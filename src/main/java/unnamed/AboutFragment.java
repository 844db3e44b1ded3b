/*
 * Shows the About screen: inflates its layout, fills in the app version, and wires the terms link
 * and the register button to their click listeners.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.bellalio.tim.wifi.R;

public class AboutFragment extends ActivityAwareFragment {

	private Context appContext;
	private View rootView;
	private TextView versionText;	

	public static AboutFragment newInstance() {
		return new AboutFragment();
	}

	private TextView linkText;

	public void bindViews() {
		// getActivity() is used here, so this runs only while the fragment is attached.
		appContext = getActivity().getApplicationContext();
		versionText = (TextView) rootView.findViewById(R.id.about_version);
		versionText.setText(getString(R.string.about_version, AppVersion.getVersionName(appContext)));
		linkText = (TextView) rootView.findViewById(R.id.about_terms);
	}

	public void bindListeners() {
		linkText.setOnClickListener(new TermsClickListener(this));
		rootView.findViewById(R.id.btnRegister).setOnClickListener(new RegisterClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater layout, ViewGroup group, Bundle bundle) {
		// Inflated with no parent, so the layout params on the layout's root element are not
		// applied.
		rootView = layout.inflate(R.layout.about_fragment, null);
		// bindViews must run first, because bindListeners uses the linkText it assigns.
		bindViews();
		bindListeners();
		return rootView;
	}
}
