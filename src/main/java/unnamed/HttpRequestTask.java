/*
 * Runs one request on an AsyncTask: the facade call happens in doInBackground, and onPostExecute
 * hands the result to the request's listener on the UI thread. Status 200, -1002 and -1003 count
 * as success. Other results go either to the range handlers of an HttpStatusListener or to
 * onGenericError.
 */
package unnamed;

import android.os.AsyncTask;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpRequestTask extends AsyncTask<HttpRequestBase, Void, HttpResult> {
	
	final HttpRequest request;
	
	public HttpRequestTask(HttpRequest request) {
		this.request = request;
		// requestCount is static and shared, so every log line shows the total count at that
		// moment, not this task's own number.
		HttpRequest.requestCount++;
		// The listener learns its task here, before execute is called.
		request.listener.setTask(this);
	}

	@Override
	protected HttpResult doInBackground(HttpRequestBase... params) {
		return executeRequest(params);
	}

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        Logger.log(HttpRequest.TAG, "HTTPFACADE_ - >>>>>>>>>>>>>>>> onPreExecute() - PASSEI NA ASYNC DE ID: " + HttpRequest.requestCount);
    }

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Logger.log(HttpRequest.TAG, "HTTPFACADE_ - >>>>>>>>>>>>>>>> onCancelled() - PASSEI NA ASYNC DE ID: " + HttpRequest.requestCount);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		handleResult(result);
	}

	protected void handleResult(HttpResult result) {
		super.onPostExecute(result);
		Logger.log(HttpRequest.TAG, "HTTPFACADE_ - >>>>>>>>>>>>>>>> onPostExecute() - PASSEI NA ASYNC DE ID: " + HttpRequest.requestCount);
		
		// status negativos são códigos internos, não status HTTP
		if (result != null && 
				(result.statusCode == 200 || 
				result.statusCode == -1002 || 
				result.statusCode == -1003)) {
			
			request.listener.onSuccess(result);
		
		} else {
			
			if (result != null) {
				// repassa para o tratamento customizado conforme a faixa do status http
				if (request.listener instanceof HttpStatusListener) {
					
					HttpStatusListener statusListener = (HttpStatusListener) request.listener;

					if (result.statusCode >= 300 && result.statusCode < 400) {
						statusListener.onRedirect(result);
					} else if (result.statusCode >= 400 && result.statusCode < 500) {
						statusListener.onClientError(result);
					} else {
						// Anything outside 300 to 499 ends here, e.g. 500, 0 after an IOException,
						// or -1001 when offline.
						statusListener.onServerError(result);
					}
					
				} else {
					// listener sem tratamento por faixa de status recebe o erro genérico
					request.listener.onGenericError(result);
				}
			} else {
				// A null result reaches onGenericError as null, which ClusterResponseHandler
				// ignores.
				request.listener.onGenericError(result);
			}
		}
	}

	/**
	 * Realiza efetivamente a chamada à URL
	 * @param params
	 * @return
	 */
	protected HttpResult executeRequest(HttpRequestBase... params) {
		// Only the first request is run; a call with no arguments throws
		// ArrayIndexOutOfBoundsException.
		Logger.log(HttpRequest.TAG, "HTTPFACADE_ - >>>>>>>>>>>>>>>> doInBackground() - PASSEI NA ASYNC DE ID: " + HttpRequest.requestCount + " URL: " + params[0].getURI().toString());
		return request.facade.execute(params[0]);
	}

}
