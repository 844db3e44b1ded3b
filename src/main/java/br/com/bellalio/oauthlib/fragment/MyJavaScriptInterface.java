package br.com.bellalio.oauthlib.fragment;

import android.content.Context;

import unnamed.Logger;

/**
 * Bridge object that writes page HTML handed over from JavaScript to the log.
 */
class MyJavaScriptInterface {

	/** Instance of the parent class. */
	private OAuthFragment outerInstance;
	
	/** Instance of the context. */
	private Context ctx;

	/**
	 * Instantiates a new my java script interface.
	 *
	 * @param outerInstance the outer instance
	 * @param ctx the ctx
	 */
	MyJavaScriptInterface(final OAuthFragment outerInstance, final Context ctx) {
		this.outerInstance = outerInstance;
		this.ctx = ctx;
	}
	
	/**
	 * Logs the page HTML.
	 *
	 * @param html the html
	 */
	public void showHTML(final String html) {
	    
	    Logger.log(OAuthFragment.TAG, "WEBVIEW", "onPageFinished() html:" + html);
	}
}
