/*
 * Holds HTTP request settings with fixed defaults: both timeouts at 30000; redirects, keep-alive,
 * stale check, retry, internal cache and cookies on; debug and ignoring private cache headers off;
 * "UTF-8" encoding; and no credentials provider, proxy host, user agent or charset.
 */
package unnamed;

import org.apache.http.client.CredentialsProvider;

public class RequestConfig {

	private CredentialsProvider credentialsProvider;
	private int connectTimeout = 30000;
	private int socketTimeout = 30000;
	private boolean redirectsEnabled = true;
	private boolean keepAlive = true;
	private boolean staleCheck = true;
	private boolean retryEnabled = true;
	private String proxyHost = null;
	private String userAgent = null;
	private boolean debug = false;
	/**
	 * charset starts null while encoding defaults to "UTF-8"; they are separate fields with
	 * separate getters.
	 */
	private String charset = null;
	private boolean ignorePrivateCacheHeader = false;
	private boolean internalCache = true;
	private boolean cookiesEnabled = true;
	private String encoding = "UTF-8";

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public CredentialsProvider getCredentialsProvider() {
		return credentialsProvider;
	}

	/**
	 * Only connectTimeout and redirectsEnabled have setters, so every other getter returns its
	 * initial value for the object's lifetime.
	 */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setRedirectsEnabled(boolean redirectsEnabled) {
		this.redirectsEnabled = redirectsEnabled;
	}

	public boolean isRedirectsEnabled() {
		return redirectsEnabled;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public boolean isKeepAlive() {
		return keepAlive;
	}

	public boolean isStaleCheck() {
		return staleCheck;
	}

	public boolean isRetryEnabled() {
		return retryEnabled;
	}

	public boolean isDebug() {
		return debug;
	}

	public String getCharset() {
		return charset;
	}

	public boolean isIgnorePrivateCacheHeader() {
		return ignorePrivateCacheHeader;
	}

	public boolean useInternalCache() {
		return internalCache;
	}

	public boolean isCookiesEnabled() {
		return cookiesEnabled;
	}

	public String getEncoding() {
		return encoding;
	}
}
