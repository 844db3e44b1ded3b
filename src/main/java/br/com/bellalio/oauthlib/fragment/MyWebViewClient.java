/*
 * Steers the OAuth fragment's WebView through the login and reports each outcome through that
 * fragment. Every callback reads or writes the same OAuthFragment fields. mOAuthConfig supplies
 * the host, state, response type and token URL. mWebView and mAppFragment switch between the page,
 * the progress view and the error view. mAsyncHttpFacade is replaced with a new facade for each
 * token request, whose answer goes to the fragment's mSimpleHttpResponseStatusListener rather than
 * to this class. onReceivedError and onReceivedSslError both end by hiding the WebView and showing
 * the error view.
 */
package br.com.bellalio.oauthlib.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.bellalio.oauthlib.R$drawable;
import br.com.bellalio.oauthlib.R$string;

import java.util.HashMap;
import java.util.Map;

import unnamed.AsyncHttpFacade;
import unnamed.Logger;
import unnamed.RequestConfig;

/**
 * Drives the login flow: pages on the OAuth host load normally, the redirect carrying the state
 * starts the token request instead of loading, and load failures show the error panel.
 */
class MyWebViewClient extends WebViewClient {

	/** The outer instance. */
	private OAuthFragment outerInstance;
	
    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	
    	 Logger.log(OAuthFragment.TAG, "WEBVIEW", "shouldOverrideUrlLoading() url:" + url);
		 
    	 // Compares hosts only, so any path on the OAuth host loads normally.
    	 if (Uri.parse(url).getHost().equals(Uri.parse(outerInstance.mOAuthConfig.getOAuthUrl()).getHost())) {
             // This host is the expected host, let the web view handle it normally
             return false;
		 }

		 // Redirect carrying the state: exchange the code for a token
		 if (url.contains(outerInstance.mOAuthConfig.getState())) {
			 
			 // The WebView is hidden before the progress view appears, so the login page isn't
			 // left on screen while the code is exchanged.
			 outerInstance.mWebView.setVisibility(View.GONE);
			 outerInstance.mAppFragment.showProgressView();
				
			 
			// The query parameter named by the response type holds the code; with responseType
			// "code" and ...?code=abc, the code is "abc".
			outerInstance.mOAuthConfig.setCode(Uri.parse(url).getQueryParameter(outerInstance.mOAuthConfig.getResponseType()));
			
			// A new facade is made for each redirect and bound to the fragment's listener, so the
			// token response is handled there and not in this client.
			outerInstance.mAsyncHttpFacade = AsyncHttpFacade.create(outerInstance.mSimpleHttpResponseStatusListener);
			
			final RequestConfig requestConfig = new RequestConfig();
			// Timeout of 10000 ms, that is 10 seconds.
			requestConfig.setConnectTimeout(10000);
			
			Map<String,String> headers = new HashMap<String, String>();
			// getPartnerKey() is sent as-is after "Basic", so it must already be the encoded
			// credential.
			headers.put("Authorization", "Basic " + outerInstance.mOAuthConfig.getPartnerKey());
			
			// Posts an empty body to the token URL, with the Basic header and the 10-second
			// connect timeout; the result goes to the fragment's listener, not back to this
			// method.
			outerInstance.mAsyncHttpFacade.execute(outerInstance.mActivity, outerInstance.mOAuthConfig.getGenerateTokenUrlWithParameters(), "", headers, requestConfig);
			
			// The WebView stays hidden and doesn't load the redirect during the token request.
			return true;
		} 
		
		
		// Returning false lets the WebView load any other URL as well.
		return false;
    }
	
    

	/**
	 * Instantiates a new my web view client.
	 *
	 * @param outerInstance the outer instance
	 */
	MyWebViewClient(final OAuthFragment outerInstance) {
		// The client only keeps the fragment and reads its fields at each callback, so
		// mOAuthConfig, mWebView and mAppFragment must be set before the WebView starts loading.
		this.outerInstance = outerInstance;
	}

	/**
	 * Every finished page, the login page included, clears the progress view and shows the WebView
	 * again.
	 */
	@Override
	public void onPageFinished(final WebView view, final String url) {
	    
	    Logger.log(OAuthFragment.TAG, "WEBVIEW", "onPageFinished() url:" + url);
	    
		outerInstance.mAppFragment.hideProgressView();
		outerInstance.mWebView.setVisibility(View.VISIBLE);

		// An about:blank finish triggers a fresh load of the login URL.
		if (url != null && url.equals("about:blank")) {
			
			// For the blank page the fragment's contentRequest runs in place of
			// super.onPageFinished; every other URL goes to super.
			outerInstance.contentRequest();
			
		} else {

			super.onPageFinished(view, url);

		}

		view.refreshDrawableState();

	}

	/**
	 * the onPageStarted.
	 *
	 * @param view the view
	 * @param url the url
	 * @param favicon the favicon
	 */
	@Override
	public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		Logger.log(OAuthFragment.TAG, "WEBVIEW", "onPageStarted() url:" + url);
		
	}

	/**
	 * the onReceivedError.
	 *
	 * @param view the view
	 * @param errorCode the errorCode
	 * @param description the description
	 * @param failingUrl the failingUrl
	 */
	@Override
	public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {

										super.onReceivedError(view, errorCode, description, failingUrl);
		
										
										
										Logger.logError(OAuthFragment.TAG, "WEBVIEW", "onReceivedError() description: " + description + "failingUrl: " + failingUrl);
										
										
										// The WebView is hidden and progress shown while the
										// message and icon are chosen; at the end both give way to
										// the error view.
										outerInstance.mWebView.setVisibility(View.GONE);
		
										outerInstance.mAppFragment.showProgressView();
		
										//detecta erro de conexão
										if (WebViewClient.ERROR_HOST_LOOKUP == errorCode) {
											
										    // ERROR_HOST_LOOKUP, a failed host name lookup, is
										    // taken as having no connection.
										    outerInstance.mAppFragment.setErrorMessage(outerInstance.mActivity.getString(R$string.oauth_msg_error_noInternetConnection));
											outerInstance.mAppFragment.setErrorIconeResource(outerInstance.mActivity.getResources().getDrawable(R$drawable.ic_no_conection));
											
										} else {	
											
										    // Any other error code gets the generic message and
										    // icon.
										    outerInstance.mAppFragment.setErrorMessage(outerInstance.mActivity.getString(R$string.oauth_msg_error_genericError));
											outerInstance.mAppFragment.setErrorIconeResource(outerInstance.mActivity.getResources().getDrawable(R$drawable.ic_error));
										}

										outerInstance.mAppFragment.hideProgressView();
										// hideProgressView runs first, so the progress view is
										// gone when the error view appears.
										outerInstance.mAppFragment.showErrorView();

	}

	 /**
	  * Unlike onReceivedError, this sets no message or icon and leaves the progress view alone; it
	  * only cancels, hides the page and shows the error view.
	  */
	 @Override
     public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
         Logger.logError(OAuthFragment.TAG, "WEBVIEW", "onReceivedSslError() error:" + error);
         
         // The load is aborted on any certificate error, so the page is never shown.
         handler.cancel();
         
         outerInstance.mWebView.setVisibility(View.GONE);
         outerInstance.mAppFragment.showErrorView();
	
     }

}
