/*
 * Walks the app as it starts. It follows the launcher intent and builds each activity under
 * Robolectric. It prints that screen's visible buttons and texts, then takes whatever activity the
 * screen started next, until none is started. The operator server on port 8090 and the captive
 * portal on port 80 run for the whole walk. The finally block stops both even when a screen
 * throws.
 */
package br.com.bellalio.tim.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CaptivePortal;
import standin.OperatorServer;

/**
 * The app's start: opens the manifest's launcher activity under Robolectric, as a phone does, with
 * the stand-in servers running, and prints each screen it reaches. Its name keeps it out of the
 * test run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		OperatorServer operator = OperatorServer.start(8090);
		CaptivePortal portal = CaptivePortal.start(80);
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			while (intent != null) {
				Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
				print(activity);
				// The splash hands over after two seconds off the main thread.
				for (int i = 0; i < 50 && activity.getClass().getSimpleName().equals("SplashActivity") && !activity.isFinishing(); i++) {
					// Up to 50 rounds of 100 ms, about five seconds; idling the main looper lets
					// work posted from the background thread run.
					Thread.sleep(100);
					shadowOf(Looper.getMainLooper()).idle();
				}
				// Null ends the walk; otherwise the loop builds the next screen from this intent.
				intent = shadowOf(app).getNextStartedActivity();
			}
		} finally {
			operator.stop();
			portal.stop();
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A closed drawer and a pager's neighbour page are not on the screen.
		if (view.getVisibility() != View.VISIBLE || view.getId() == R.id.drawerView || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// Buttons are checked before TextView because Button extends TextView. Disabled buttons
		// are marked, and empty TextViews print nothing.
		if (view instanceof Button) {
			System.out.println("   [" + ((Button) view).getText() + "]" + (view.isEnabled() ? "" : " (desativado)"));
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
