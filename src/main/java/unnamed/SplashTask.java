/*
 * Keeps the splash screen up for about two seconds on a background thread, then on the UI thread
 * starts the activity's homeIntent and finishes the splash activity.
 */
package unnamed;

import android.os.AsyncTask;

import br.com.bellalio.tim.wifi.activity.SplashActivity;

public class SplashTask extends AsyncTask<String, Void, Void> {

	private final SplashActivity activity;
	
	private SplashTask(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The second argument is ignored; this only reaches the private constructor.
	 */
	public SplashTask(SplashActivity activity, SplashTask unused) {
		this(activity);
	}

	protected Void pause(String... strings) {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException exc) {
			// An interrupt only cuts the wait short; the task still goes on to the next screen.
			exc.printStackTrace();
		}
		
		return null;
	}

	protected void goToNext(Void voids) {
		super.onPostExecute(voids);		
		activity.startActivity(activity.homeIntent);
		activity.finish();
	}

	@Override
	protected Void doInBackground(String... strings) {
		return pause(strings);
	}

	@Override
	protected void onPostExecute(Void voids) {
		goToNext(voids);
	}
}
