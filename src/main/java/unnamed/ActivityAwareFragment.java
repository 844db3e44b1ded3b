/*
 * Keeps the Activity passed to onAttach in a protected field, so subclasses can reach their host
 * Activity after attachment.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class ActivityAwareFragment extends Fragment {
	
	protected Activity activity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// eu ganho a referência para a activity ...
		this.activity = activity;
	}	
}
