/*
 * Identifiers of two dimension resources, resolved by the platform's resource system.
 */
package br.com.bellalio.oauthlib;

public final class R$dimen {

		public static final int activity_horizontal_margin = 0x7f0c001d;
		public static final int activity_vertical_margin = 0x7f0c001e;
		
	}
