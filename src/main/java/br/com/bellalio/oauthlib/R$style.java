/*
 * Identifiers of style resources: two application themes and three styles for the error
 * background, button and description text.
 */
package br.com.bellalio.oauthlib;

public final class R$style {
		public static final int AppBaseTheme = 0x7f0d008c;
		public static final int AppTheme = 0x7f0d008d;
	
        public static final int oauth_error_background = 0x7f0d008b;
        public static final int oauth_error_button = 0x7f0d0089;
        public static final int oauth_error_textDesc = 0x7f0d008a;
    }
