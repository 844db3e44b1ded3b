/*
 * An X509TrustManager that passes every client and server check, and the accepted-issuer list,
 * straight to the platform's default trust manager. It finds that manager once, in the
 * constructor, so construction fails with an exception instead of producing a manager with nothing
 * to delegate to.
 */
package unnamed;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SystemTrustManager implements X509TrustManager {
	
	final SystemTrustSocketFactory factory;

	private final X509TrustManager defaultTrustManager;
	
	SystemTrustManager(SystemTrustSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException {
		this.factory = factory;
		this.defaultTrustManager = findDefaultTrustManager();
	}

	// valida os certificados com as autoridades confiáveis do sistema
	private static X509TrustManager findDefaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the platform's default trust store.
		trustManagerFactory.init((KeyStore) null);
		// Returns the first X509TrustManager the factory offers; if there is none, a
		// KeyStoreException ends construction.
		for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
			if (trustManager instanceof X509TrustManager) {
				return (X509TrustManager) trustManager;
			}
		}
		throw new KeyStoreException("X509TrustManager padrão não encontrado");
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		defaultTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// A failed check surfaces as the CertificateException that the default manager throws.
		defaultTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return defaultTrustManager.getAcceptedIssuers();
	}
	
}
