/*
 * Implementations such as HomeVerificationCallback cast each result to HttpResult and keep the
 * task from setTask on their fragment, so the fragment can cancel it.
 */
package unnamed;

import android.os.AsyncTask;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Receives the outcome of an AsyncHttpFacade request on the UI thread: status 200 (and the cache
 * codes -1002, -1003) reach onSuccess, every other result onGenericError.
 */
public interface MapCallback {

	void onSuccess(Object result);

	void onGenericError(Object result);

	/**
	 * Gets the task before it starts, so the caller can cancel it.
	 */
	void setTask(AsyncTask<HttpRequestBase, Void, HttpResult> task);
}
