/*
 * Shows an OAuth login page in a WebView and turns the token service's HTTP reply into the host
 * activity's result. onCreate reads the OAuthConfig from the fragment arguments. onCreateView then
 * shows the progress panel, configures the WebView and loads the config's URL. When the
 * MapCallback listener receives the token response, it sets RESULT_SUCCESS with an OAuthDataBean
 * or RESULT_ERROR and finishes the activity. mActivity, set in onAttach, and mTask, handed over
 * through setTask, are shared between the callback and the lifecycle methods.
 */
package br.com.bellalio.oauthlib.fragment;

import android.app.Activity;
import android.net.http.SslCertificate;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import br.com.bellalio.oauthlib.R$id;
import br.com.bellalio.oauthlib.R$layout;
import br.com.bellalio.oauthlib.R$raw;
import br.com.bellalio.oauthlib.bean.OAuthDataBean;
import br.com.bellalio.oauthlib.fragment.api.AppFragment;
import br.com.bellalio.oauthlib.oauth.OAuthConfig;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AsyncHttpFacade;
import unnamed.HttpResult;
import unnamed.Logger;
import unnamed.MapCallback;

import android.content.Intent;

public class OAuthFragment extends Fragment {

	public static final String TAG = "OAuthFragment";

	public static final int REQUEST_CODE = 111;

	public static final int RESULT_SUCCESS = 200;
	public static final int RESULT_ERROR = 500;

	/**
	 * The running request, handed in through the listener's setTask and kept so onDestroy can
	 * cancel it.
	 */
	AsyncTask<HttpRequestBase, Void, HttpResult> mTask;

	// Conexão http
	AsyncHttpFacade mAsyncHttpFacade;

	// Views
	private View mView;
	/**
	 * Status panel bound to mView; it shows progress and carries the retry button's listener.
	 */
	AppFragment mAppFragment;
	WebView mWebView;

	OAuthConfig mOAuthConfig;

	/**
	 * Host activity, captured in onAttach; both callbacks set its result and finish it.
	 */
	Activity mActivity;

	private View.OnClickListener mBtnRetryOnClickListener;

	/**
	 * Metodo de chamadas de service
	 */
	MapCallback mSimpleHttpResponseStatusListener = new MapCallback() {

		// Parses the body as JSON into an OAuthDataBean and returns it under OAUTH_DATA_BEAN with
		// code 200. A body that is not JSON or lacks a token field yields RESULT_ERROR instead.
		@Override
		public void onSuccess(Object objectHttpResult) {
			HttpResult httpResult = (HttpResult) objectHttpResult;

			try {
				OAuthDataBean dataBean = new OAuthDataBean(new JSONObject(httpResult.body));

				Logger.log(TAG, "AUTH_PROCCESS", "call:generateTokenService():onSuccess()");
				Intent result = new Intent();
				result.putExtra(OAuthDataBean.OAUTH_DATA_BEAN, dataBean);
				mActivity.setResult(RESULT_SUCCESS, result);
				
			} catch (JSONException e) {
				
				Logger.logError(TAG, "AUTH_PROCCESS", "call:generateTokenService():onError() [exception: " + e.getMessage() + "]");
				Logger.logError("TAG", e.toString());
				
				mActivity.setResult(RESULT_ERROR);
				
			} finally {
				
				// Runs on both branches, so the activity closes and the caller gets whichever code
				// was just set.
				mActivity.finish();
			}

		}

		@Override
		public void onGenericError(Object objectError) {
			Logger.logError(TAG, "AUTH_PROCCESS", "call:generateTokenService():onError()");

			if (objectError != null) {
				HttpResult httpResult = (HttpResult) objectError;
				Logger.logError(TAG, "AUTH_PROCCESS", "onError() statusCode: " + httpResult.statusCode + "\n data: " + httpResult.body);
			}

			mActivity.setResult(RESULT_ERROR);
			mActivity.finish();
		}

		@Override
		public void setTask(AsyncTask<HttpRequestBase, Void, HttpResult> asyncTask) {
			mTask = asyncTask;

		}

	};

	/**
	 * Configura WebView
	 */
	public void initWebView() {
		// Session and persistent cookies are cleared before any page loads, so each login starts
		// without an earlier session.
		CookieSyncManager.createInstance(mActivity);
		CookieManager.getInstance().removeSessionCookie();
		CookieManager.getInstance().removeAllCookie();

		mWebView = (WebView) mView.findViewById(R$id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Credentials typed into the page are not kept by the WebView's form and password storage.
		mWebView.getSettings().setSaveFormData(false);
		mWebView.getSettings().setSavePassword(false);
		mWebView.requestFocus(View.FOCUS_DOWN);

		// applies certificate to webview
		try {

			// Parses the bundled raw resource as an X.509 certificate and attaches it to the
			// WebView. A parse failure only prints the stack trace, and setup continues.
			CertificateFactory cf = CertificateFactory.getInstance("X509");
			InputStream caInput = getResources().openRawResource(R$raw.login_tim);
			X509Certificate ca = (X509Certificate) cf.generateCertificate(caInput);
			SslCertificate sslR = new SslCertificate(ca);
			mWebView.setCertificate(sslR);
		} catch (CertificateException e) {
			e.printStackTrace();
		}

		// The client receives this fragment so that its page callbacks can reach the fragment's
		// members.
		mWebView.setWebViewClient(new MyWebViewClient(this));

	}

	/**
	 * Chama métodos ocultos da WebView. onPause é chamado quando o usuário
	 * sai da activity e onResume quando ele volta
	 * 
	 * @param method
	 */
	private void callHiddenWebViewMethod(String method) {
		// Looks up a public no-argument WebView method by name through reflection and invokes it.
		// Before onCreateView, mWebView is null and nothing happens. Any lookup or invocation
		// failure logs and loads an empty page.
		if (mWebView != null) {
			try {
				Method webCall = WebView.class.getMethod(method);
				webCall.invoke(mWebView);
			} catch (Exception e) {
				Logger.logError("TAG", "Didn't work");
				mWebView.loadData("", "text/html", "utf-8");
			}
		}
	}

	/**
	 * Carrega o link na webview
	 */
	final void contentRequest() {
		// A null config means no page is requested at all.
		if (mOAuthConfig != null) {
			mWebView.loadUrl(mOAuthConfig.getOAuthUrlWithParameters());
			Logger.log(TAG, "AUTH_PROCCESS", "call:contentRequest():link webview: " + mOAuthConfig.getOAuthUrlWithParameters());
		}
	}

	/**
	 * Empty constructor needed because the framework recreates fragments reflectively and restores
	 * their state from the arguments.
	 */
	public OAuthFragment() {
	}

	public static OAuthFragment newInstance(OAuthConfig oAuthConfig) {
		OAuthFragment faqFragment = new OAuthFragment();
		Bundle mBundle = new Bundle();

		// This key must match the one onCreate reads, and arguments survive fragment recreation
		// where fields set in code do not.
		mBundle.putSerializable("OAuthConfig", oAuthConfig);

		faqFragment.setArguments(mBundle);
		return faqFragment;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null && getArguments().containsKey("OAuthConfig")) {
			mOAuthConfig = (OAuthConfig) getArguments().getSerializable("OAuthConfig");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R$layout.fragment_webview, container, false);

		Logger.log(TAG, "AUTH_PROCCESS", "call:openingWebView()");

		// Linka painel de status
		mAppFragment = new AppFragment(mActivity, mView);

		// Cria atributo para o click do botão
		mBtnRetryOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry hides the WebView and shows progress, then reloads the same configured
				// URL.
				mWebView.setVisibility(View.GONE);
				mAppFragment.showProgressView();

				contentRequest();
			}
		};

		// Mostra carregando, até a view ser carregada
		mAppFragment.showProgressView();
		mAppFragment.setErrorButtonOnClickListener(mBtnRetryOnClickListener);

		// The WebView must be set up first, because contentRequest loads into mWebView.
		initWebView();
		contentRequest();

		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancela http
		if (mTask != null) {
			// Cancels the outstanding request and allows its thread to be interrupted if it is
			// running.
			mTask.cancel(true);
		}
		if (mWebView != null) {
			// Releases the WebView's resources, so it must not be used afterwards.
			mWebView.destroy();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Invokes WebView.onPause by reflection; onResume below reverses it.
		callHiddenWebViewMethod("onPause");
	}

	@Override
	public void onResume() {
		super.onResume();

		callHiddenWebViewMethod("onResume");
	}

	/**
	 * Atualiza activity
	 */
	public void refreshActivity() {
		// Falls back to getActivity when onAttach has not stored the host yet and keeps any
		// existing reference.
		if (mActivity == null) {
			mActivity = getActivity();
		}
	}
}
