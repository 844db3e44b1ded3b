package unnamed;

/**
 * A MapCallback that gets failed results by status range instead of onGenericError.
 */
public interface HttpStatusListener extends MapCallback {

	/** 3xx */
	void onRedirect(Object result);

	/** 4xx */
	void onClientError(Object result);

	/** Any other failed status, 5xx and the internal negative codes included. */
	void onServerError(Object result);
}
