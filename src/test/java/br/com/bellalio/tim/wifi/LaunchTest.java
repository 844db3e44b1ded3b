/*
 * Checks every public field of the listed library R classes. Each must hold an id whose resource
 * entry name, in the app's resources, equals the field name. Only drawable icon may be missing,
 * and exactly 26 fields must match, so any added or removed library resource breaks the count.
 */
package br.com.bellalio.tim.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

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
