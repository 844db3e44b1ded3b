package br.com.bellalio.tim.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Button;
import android.widget.TextView;

import br.com.bellalio.tim.wifi.activity.HomeActivity;
import br.com.bellalio.tim.wifi.activity.SplashActivity;
import br.com.bellalio.tim.wifi.activity.WizzardActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensSplashThenHomeWithItsLayout() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		TestSupport.waitUntil(splash::isFinishing);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertEquals(app.getString(R.string.initial_msg1), ((TextView) home.findViewById(R.id.title_home_fragment)).getText().toString());
		assertEquals(app.getString(R.string.login_btn), ((Button) home.findViewById(R.id.action2_home_fragment)).getText().toString());
		assertEquals(WizzardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oauthLibraryNumbersNameTheAppsResources() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		String[] held = { "R$drawable", "R$id", "R$layout", "R$raw", "R$screenGeneric", "R$string", "R$style" };
		int checked = 0;
		for (String type : held) {
			for (Field field : Class.forName("br.com.bellalio.oauthlib." + type).getFields()) {
				try {
					assertEquals(type + "." + field.getName(), field.getName(), resources.getResourceEntryName(field.getInt(null)));
					checked++;
				} catch (Resources.NotFoundException notHeld) {
					assertTrue(field.getName(), type.equals("R$drawable") && field.getName().equals("icon"));
				}
			}
		}
		assertEquals(26, checked);
	}
}
