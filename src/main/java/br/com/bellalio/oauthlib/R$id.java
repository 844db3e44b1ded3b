/*
 * View identifiers for findViewById lookups; OAuthFragment finds its WebView by webview inside the
 * fragment_webview layout it inflates.
 */
package br.com.bellalio.oauthlib;

public final class R$id {
		public static final int compFragBg_btnRetry = 0x7f09005a;
		public static final int compFragBg_layoutError = 0x7f090058;
		public static final int compFragBg_layoutLoading = 0x7f09005b;
        public static final int compFragBg_textMessage = 0x7f090059;
        public static final int pull_to_refresh_progress = 0x7f09005c;
		public static final int webview = 0x7f090074;
	}
