/*
 * Each call builds its request through a fresh HttpFacade and runs it on an HttpRequestTask, and
 * every call made through one instance reports to the same callback.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Runs HttpFacade requests in an HttpRequestTask and hands the result to the callback.
 */
public class AsyncHttpFacade {

	private final MapCallback callback;

	private AsyncHttpFacade(MapCallback callback) {
		this.callback = callback;
	}

	/**
	 * The constructor is private, so this is the only way to get an instance.
	 */
	public static AsyncHttpFacade create(MapCallback callback) {
		return new AsyncHttpFacade(callback);
	}

	/**
	 * GET with the default RequestConfig, no cache and no parser.
	 */
	public void execute(Context context, String url, Map<String, String> headers) {
		// A new HttpRequest per call gives each request its own facade, so two calls never share
		// one.
		HttpRequest request = new HttpRequest(callback);
		new HttpRequestTask(request).execute(request.facade.buildGet(context, url, headers, null, false, null));
	}

	/**
	 * POST of the body as it is.
	 */
	public void execute(Context context, String url, String body, Map<String, String> headers, RequestConfig config) {
		HttpRequest request = new HttpRequest(callback);
		new HttpRequestTask(request).execute(request.facade.buildPost(context, url, body, headers, config));
	}
}
