/*
 * Sends requests to the OAuth authorization server through a single AsyncHttpFacade built around
 * the caller's MapCallback, so results arrive through that callback and not as return values. Each
 * method builds its own header map from the shared base headers, adds a Bearer Authorization
 * header when a token is given, and passes the URL built by ServiceUrls to client.execute.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public class OAuthRequestSender {

	AsyncHttpFacade client = null;
	private Context context;

	HashMap<String, String> headers = ServiceUrls.headers;

	public OAuthRequestSender(MapCallback callback, Context context) {
		this.context = context;
		// getHeaders returns the shared static map itself, which is why every method copies it
		// before adding per-request headers.
		headers = ServiceUrls.getHeaders(context);
		client = AsyncHttpFacade.create(callback);
	}

	public void fetchUserStatus(String access_token, String ipAddress,
			String macAddress) {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.putAll(this.headers);
		headers.put("Authorization", "Bearer " + access_token);
		client.execute(this.context, ServiceUrls.getUserStatusUrl(
				this.context, ipAddress, macAddress), headers);
	}

	public void provideAccess(String access_token, String msisdn,
			String ipAddress, String macAddress) {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.putAll(this.headers);
		headers.put("Authorization", "Bearer " + access_token);
		client.execute(this.context, 
						ServiceUrls.getProvideAccessUrl(this.context,
								msisdn, ipAddress, macAddress), headers);
	}

	public void fetchUserInfo(String access_token) {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.putAll(this.headers);
		headers.put("Authorization", "Bearer " + access_token);
		client.execute(this.context, ServiceUrls.getUserInfoUrl(this.context), headers);
	}

	/**
	 * Sends only the base headers, with no Authorization header; tokenUrl is appended to
	 * base_service_url as a relative path.
	 */
	public void requestService(String tokenUrl) {
		HashMap<String, String> headers = new HashMap<String, String>(this.headers);
		client.execute(this.context,
				ServiceUrls.getServiceUrl(this.context, tokenUrl), headers);
	}

}
