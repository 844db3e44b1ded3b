/*
 * Every method reaches the default SharedPreferences through a key looked up from a string
 * resource, except getString(Context, String, String), which takes the key as given. Pairs such as
 * get and getBoolean, or remove and removePreference, run the same code, so either name reaches
 * the same stored value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences. A key given as a string resource id is
 * that resource's value, so two names with one value are one preference.
 */
public class PrefsHelper {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static String key(Context context, int keyId) {
		return context.getString(keyId);
	}

	public static boolean getBoolean(Context context, int keyId, boolean defValue) {
		// If a value of another type is stored under the key, SharedPreferences throws
		// ClassCastException here.
		return prefs(context).getBoolean(key(context, keyId), defValue);
	}

	public static boolean get(Context context, int keyId, boolean defValue) {
		return getBoolean(context, keyId, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static String getString(Context context, int keyId, String defValue) {
		return getString(context, key(context, keyId), defValue);
	}

	public static String get(Context context, int keyId, String defValue) {
		return getString(context, keyId, defValue);
	}

	public static void putBoolean(Context context, int keyId, boolean value) {
		// commit writes synchronously, so the value is stored before the method returns, and the
		// calling thread waits for the write.
		prefs(context).edit().putBoolean(key(context, keyId), value).commit();
	}

	/**
	 * The Boolean is unboxed when putBoolean is called, so a null value throws
	 * NullPointerException.
	 */
	public static void put(Context context, int keyId, Boolean value) {
		putBoolean(context, keyId, value);
	}

	public static void savePreference(Context context, int keyId, Boolean value) {
		putBoolean(context, keyId, value);
	}

	public static void putString(Context context, int keyId, String value) {
		prefs(context).edit().putString(key(context, keyId), value).commit();
	}

	public static void put(Context context, int keyId, String value) {
		putString(context, keyId, value);
	}

	public static void remove(Context context, int keyId) {
		prefs(context).edit().remove(key(context, keyId)).commit();
	}

	public static void removePreference(Context context, int keyId) {
		remove(context, keyId);
	}
}
