/*
 * Re-exposes string resource ids from R.string as fields of the same names, so code can refer to
 * them through this class. Each field holds the integer id, not the text, so a Context or
 * Resources is still needed to read the string.
 */
package unnamed;

/**
 * Holds only static fields; a renamed or removed string resource breaks the matching line here.
 */
public final class ResourceIds {

    public static final int hello = R.string.hello;
    public static final int app_name = R.string.app_name;
    public static final int url_google_play = R.string.url_google_play;
    public static final int mcareWifi_pref_autoLogin = R.string.mcareWifi_pref_autoLogin;
    public static final int mcareWiFi_pref_forceAuthentication = R.string.mcareWiFi_pref_forceAuthentication;
    public static final int mcareWiFi_pref_logOffUrl = R.string.mcareWiFi_pref_logOffUrl;
    public static final int mcareWifi_pref_connectionNotificationsEnable = R.string.mcareWifi_pref_connectionNotificationsEnable;
    public static final int mcareWifi_pref_connectionRingtone = R.string.mcareWifi_pref_connectionRingtone;
    public static final int mcareWifi_pref_connectionVibrate = R.string.mcareWifi_pref_connectionVibrate;
    public static final int mcareWifi_pref_foundNotificationsEnable = R.string.mcareWifi_pref_foundNotificationsEnable;
    public static final int mcareWifi_pref_autoConnect = R.string.mcareWifi_pref_autoConnect;
    public static final int mcareWifi_pref_privateNetwork = R.string.mcareWifi_pref_privateNetwork;
    public static final int preference_name = R.string.preference_name;
    public static final int title_activity_settings = R.string.title_activity_settings;
    /**
     * The key_ and Key_ ids pair by suffix with the unprefixed ids below, e.g. key_logoff_url with
     * logoff_url and Key_ssid_position with ssid_position.
     */
    public static final int key_realm_prefix = R.string.key_realm_prefix;
    public static final int key_realm_suffix = R.string.key_realm_suffix;
    public static final int key_follow_redirects_limit = R.string.key_follow_redirects_limit;
    public static final int key_logoff_url = R.string.key_logoff_url;
    public static final int Key_ssid_position = R.string.Key_ssid_position;
    public static final int Key_ssid_char_sequence = R.string.Key_ssid_char_sequence;
    public static final int realm_prefix = R.string.realm_prefix;
    public static final int realm_suffix = R.string.realm_suffix;
    public static final int follow_redirects_limit = R.string.follow_redirects_limit;
    public static final int logoff_url = R.string.logoff_url;
    public static final int ssid_position = R.string.ssid_position;
    public static final int ssid_char_sequence = R.string.ssid_char_sequence;
    /**
     * These three names, anywhare included, must match the resource names exactly, because each
     * initializer reads R.string by that name.
     */
    public static final int beginning = R.string.beginning;
    public static final int end = R.string.end;
    public static final int anywhare = R.string.anywhare;

}
