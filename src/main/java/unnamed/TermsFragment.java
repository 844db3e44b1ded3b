/*
 * Shows the terms of use from a bundled HTML asset in a WebView that is destroyed along with the
 * fragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class TermsFragment extends ActivityAwareFragment {

    /**
	 * Term view
	 */
    private View rootView;

    /**
     * Webview com os termos
     */
    private WebView webView;

    /**
     * Criar uma instancia do fragment
     * 
     * @return fragment
     */
    public static TermsFragment newInstance() {
        TermsFragment fragment = new TermsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_term, container, false);

        webView = (WebView) rootView.findViewById(R.id.terms_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        // setSavePassword is deprecated and has no effect on newer Android versions.
        webView.getSettings().setSavePassword(false);
        webView.loadUrl("file:///android_asset/termosdeuso.htm");

        return rootView;
    }

    /**
     * OnDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView exists only after onCreateView ran, so it may be null here; destroy releases
        // its resources.
        if (webView != null) {
            webView.destroy();
        }
    }

}
