/*
 * Layout identifiers: the activity inflates screen_oauth, and the fragment inflates
 * fragment_webview.
 */
package br.com.bellalio.oauthlib;

public final class R$layout {
		public static final int comp_fragments_bg_white = 0x7f03001a;
		public static final int fragment_webview = 0x7f030020;
		public static final int screen_oauth = 0x7f030025;
		
	}
