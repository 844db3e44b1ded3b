/*
 * Identifier of one raw resource, which OAuthFragment parses as an X.509 certificate.
 */
package br.com.bellalio.oauthlib;

public final class R$raw {
		public static final int login_tim = 0x7f050000;
	}
