/*
 * Base page for the setup wizard. It inflates wizard_item, keeps references to the title, body,
 * footer, image and container views for subclasses to fill in onViewCreated, and makes the title a
 * tap target that closes the wizard. conteudo is saved to and restored from the instance-state
 * bundle under a fixed key, and defaults to ??? when nothing was saved.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WizardFragment extends Fragment {
	
	private String conteudo = "???";
	/**
	 * These view references are set in onCreateView, so subclasses may use them from onViewCreated
	 * onward.
	 */
	TextView titulo;
	TextView corpo;
	TextView rodapé; 
	ImageView image;
	RelativeLayout container;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// recuperar o conteúdo do bundle ...
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("WizzardFragment:Content")) {
		    conteudo = savedInstanceState.getString("WizzardFragment:Content");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wizard_item, container, false);
		this.container =(RelativeLayout) view.findViewById(R.id.wizard_container);
		titulo = (TextView) view.findViewById(R.id.wizardTitle);
	
		// Tapping the title ends the wizard through WizardButtonListener.
		titulo.setOnClickListener(new WizardButtonListener(this));
		
		corpo = (TextView) view.findViewById(R.id.text);
		image = (ImageView) view.findViewById(R.id.wizardImage);
		rodapé = (TextView)view.findViewById(R.id.refencetxt);
		// The image is placed below text_container, pinned to the bottom and centred horizontally.
		// FIT_XY stretches it to fill its bounds regardless of aspect ratio.
		RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.text_container);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(params);
		return view;
	}
	 @Override
	    public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        outState.putString("WizzardFragment:Content", conteudo);
	    }
}
