/*
 * Pairs a callback with its own HttpFacade; AsyncHttpFacade builds each request through that
 * facade.
 */
package unnamed;

/**
 * One asynchronous request: the listener that gets its result and the facade that runs it.
 */
public class HttpRequest {

	static final String TAG = "HttpRequest";

	/** Number of HttpRequestTasks created so far. */
	static int requestCount = 0;

	final MapCallback listener;

	final HttpFacade facade = new HttpFacade();

	HttpRequest(MapCallback listener) {
		this.listener = listener;
	}
}
