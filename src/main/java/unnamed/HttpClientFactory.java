/*
 * Makes a new DefaultHttpClient on every call, with https on port 443 going through a
 * SystemTrustSocketFactory. A setup failure is only logged, and the client is returned all the
 * same.
 */
package unnamed;

import java.security.KeyStore;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientFactory {

	private static final String TAG = HttpClientFactory.class.getSimpleName();

	/**
	 * A DefaultHttpClient whose https scheme checks certificates against the system's trusted
	 * authorities. If that factory can't be made, https keeps the client's default.
	 */
	public static DefaultHttpClient create() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null gives an empty key store, and that store is what the socket
			// factory receives.
			trustStore.load(null, null);
			httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", new SystemTrustSocketFactory(trustStore), 443));
		} catch (Exception e) {
			Logger.logException(TAG, "Erro ao configurar o https", e);
		}
		return httpClient;
	}
}
