/*
 * Constant identifiers for four drawable image resources, resolved through the platform's resource
 * lookup.
 */
package br.com.bellalio.oauthlib;

public final class R$drawable {
		public static final int ic_error = 0x7f02008b;
		public static final int ic_launcher = 0x7f02008d;
		public static final int ic_no_conection = 0x7f020092;
		public static final int icon = 0x7f02009f;
	}
