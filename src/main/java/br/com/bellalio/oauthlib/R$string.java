/*
 * Identifiers of string resources, among them messages for generic, connection and SSL errors and
 * a retry button label, resolved to text by the platform's resource lookup.
 */
package br.com.bellalio.oauthlib;

public final class R$string {
		public static final int app_name = 0x7f060001;
		public static final int hello = 0x7f060000;

        public static final int url_google_play = 0x7f060002;
        public static final int oauth_msg_error_genericError = 0x7f06004a;
        public static final int oauth_msg_error_noInternetConnection = 0x7f06004b;
        public static final int oauth_button_retry = 0x7f06004d;
		public static final int oauth_msg_error_sslError = 0x7f06004c;
	}
