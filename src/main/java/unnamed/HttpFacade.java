/*
 * Sends GET and POST requests through Apache HttpClient on the calling thread and turns each
 * response into an HttpResult. The result holds the status, the headers and either a text body
 * with an optional parsed bean or a stream for image requests. The public get and post helpers
 * call a build method and then execute, which makes a fresh client, optionally wrapped in a
 * persistent disk cache. The call then passes through executeWithConnectivityCheck,
 * executeAndBuild, sendRequest and buildResult. Negative status codes mark outcomes decided
 * without a usable network, and an IOException ends as an HttpResult with status 0 instead of an
 * exception.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.webkit.WebSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.cache.CacheConfig;
import org.apache.http.impl.client.cache.CachingHttpClient;
import org.apache.http.impl.client.cache.PersistentFileResourceFactory;
import org.apache.http.impl.client.cache.PersistentHttpCacheStorage;
import org.apache.http.impl.client.cache.cookie.NewPersistentCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * A synchronous HTTP helper. The build* methods store the context and config on this instance, and
 * buildGet also stores the cache flag and parser, which the POST builders clear. execute reads that
 * state, so one request's build and execute must not interleave with another's on the same facade.
 */
public class HttpFacade {

	/**
	 * Set by each build method; read by the connectivity check, the internal cache directory and
	 * the cookie store.
	 */
	private Context context;

	/**
	 * Only buildGet can turn this on; both POST builders reset it to false.
	 */
	private boolean useCache = false;

	/**
	 * Instantiated by reflection through its no-argument constructor, so an implementation without
	 * an accessible one only logs an error and leaves bean null.
	 */
	private Class<? extends ParseableBean> parserClass;
	
	/**
	 * Never null after a build method runs, since setConfig substitutes a default RequestConfig;
	 * wrapWithCache, applyRedirects and sendRequest depend on that.
	 */
	private RequestConfig config;
	
	private HttpResult executeAndBuild(HttpRequestBase request, HttpClient httpClient, HttpContext localContext) throws IOException {
		HttpResponse response = this.sendRequest(httpClient, localContext, request);
		return this.buildResult(response, request);
	}
	
	/**
	 * Cria um resultado contendo apenas o código de status
	 * 
	 * @param statusCode
	 * @return
	 */
	private HttpResult errorResult(int statusCode) {
		// Carries only the code; body, headers and bean stay null, and execute fills in url later.
		HttpResult result = new HttpResult();
		result.statusCode = statusCode;
		return result;
	}
	
	/**
	 * Constrói o HttpResult retornado pela chamada HTTP
	 *
	 * @param httpResponse
	 * @return
	 */
	private HttpResult buildResult(HttpResponse httpResponse, HttpRequestBase request) throws IOException {

		HttpResult httpResult = new HttpResult();
		
		// copia os headers da requisição para uma hash
		Map<String, String> requestHeaders = new HashMap<String, String>();
		// Request headers are read only for the Accept check below.
		this.copyHeaders(request.getAllHeaders(), requestHeaders);

		// copia todos os headers da resposta para uma hash
		Map<String, String> headers = new HashMap<String, String>();
		this.copyHeaders(httpResponse.getAllHeaders(), headers);

		int statusCode = httpResponse.getStatusLine().getStatusCode();

		httpResult.statusCode = statusCode;
		httpResult.headers = headers;

		// checa se o cliente pediu uma imagem e prepara o stream ao inves do body
		if (requestHeaders != null && requestHeaders.get("Accept") != null && requestHeaders.get("Accept").startsWith("image/")) {

			// On this path body and bean stay null, whatever the status code.
			httpResult.inputStream = this.readContentStream(httpResponse);

			Logger.log("SyncHttpFacade", "LOG_REQUESTS_AND_RESPONSES", "---- inputStream: " + httpResult.inputStream + "\n\n");

		} else {

			httpResult.body = this.readBody(httpResponse);

			// Only a 200 response is parsed, and bean holds the value parse returns, not
			// necessarily the new instance itself.
			if (statusCode == 200 && parserClass != null) {
				try {
					httpResult.bean = parserClass.newInstance().parse(httpResult.body);
				} catch (InstantiationException e) {
					Logger.logError("SyncHttpFacade", "Erro ao instanciar ParseableBean");
				} catch (IllegalAccessException e) {
					Logger.logError("SyncHttpFacade", "Erro de acesso ilegal (reflection) ao tentar instanciar ParseableBean");
				}
			}

		}

		return httpResult;
	}

	/**
	 * Checa a conexão com a internet e valida o cache
	 * 
	 * @param request
	 * @param httpClient
	 * @param localContext
	 * @param useCache
	 * @return
	 */
	private HttpResult executeWithConnectivityCheck(HttpRequestBase request, HttpClient httpClient, HttpContext localContext, boolean useCache) throws IOException {
		
		HttpResult httpResult = null;

		if (useCache) {

			if (!NetworkUtils.isOnline(this.context)) {

				// A cached hit has its real status replaced, e.g. a stored 200 becomes -1002,
				// which HttpRequestTask still routes to onSuccess; bean parsing has already run on
				// the original code.
				try {

					// tenta recuperar do cache caso não haja net
					httpResult = this.executeAndBuild(request, httpClient, localContext);
					// -1002: conteúdo recuperado do cache sem conexão
					httpResult.statusCode = -1002;
				
					Logger.log("SyncHttpFacade", "Sem conexão de internet, conteúdo recuperado no cache.");

				} catch (IOException e) {
					
					// se não conseguir trata a exception (-1001: sem conexão)
					httpResult = errorResult(-1001);
					
					Logger.log("SyncHttpFacade", "Sem conexão de internet, conteúdo não encontrado no cache.");
					
				}

			} else {
				
				// executa a requisição
				// se uma exception ocorrer será gerada na requisição normalmente
				httpResult = executeAndBuild(request, httpClient, localContext);
				
			}

		} else {

			// Without caching, going offline skips sending altogether.
			if (!NetworkUtils.isOnline(this.context)) {

				// não permite utilizar o cache (-1001: sem conexão)
				httpResult = errorResult(-1001);

			} else {

				// executa a requisição normalmente
				httpResult = executeAndBuild(request, httpClient, localContext);

			}

		}
		
		return httpResult;
		
	}

	/**
	 * Returns null when the buffered entity reports a negative length.
	 */
	private InputStream readContentStream(HttpResponse response) throws IOException {
		InputStream is = null;
		HttpEntity responseEntity = response.getEntity();
		BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(responseEntity);
		if (bufferedEntity.getContentLength() >= 0) {
			is = bufferedEntity.getContent();
		}
		return is;
	}

	/**
	 * Reads line by line and appends "\n" to each line, so line endings become "\n" and a final
	 * newline is always added, e.g. "a\r\nb" becomes "a\nb\n". A response with no entity gives a
	 * null body.
	 */
	private String readBody(HttpResponse httpResponse) throws IOException {
		HttpEntity entity = httpResponse.getEntity();
		String result = null;
		if (entity != null) {
			InputStream instream;
			instream = entity.getContent();
			final BufferedReader reader;
			// Uses the configured charset, otherwise InputStreamReader's platform default.
			if (this.config != null && this.config.getCharset() != null) {
				reader = new BufferedReader(new InputStreamReader(instream, this.config.getCharset()));
			} else {
				reader = new BufferedReader(new InputStreamReader(instream));
			}
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			instream.close();
			entity.consumeContent();
			result = sb.toString();
		}

		return result;
	}

	/**
	 * Builds a caching client that keeps both its entries and its bodies under one directory on
	 * disk, with at most 10000 entries of up to 108192 bytes each; larger responses are not
	 * stored.
	 */
	private CachingHttpClient wrapWithCache(HttpClient httpClient) {

		// cache
		CacheConfig cacheConfig = new CacheConfig();
		cacheConfig.setMaxCacheEntries(10000);
		cacheConfig.setMaxObjectSizeBytes(108192);
		// As a shared cache, responses marked private are not stored unless
		// ignorePrivateCacheHeader is set, which makes the cache non-shared.
		cacheConfig.setSharedCache(true);
		if (this.config != null && this.config.isIgnorePrivateCacheHeader()) {
			cacheConfig.setSharedCache(false);
		}

		File cacheDir;
		// Reads config without a null check, so a build method must have run first.
		if (this.config.useInternalCache()) {
			cacheDir = this.context.getCacheDir();
		} else {
			// Builds the external storage path plus androidFramework/ with the system file
			// separator and creates that one folder if it is missing.
			cacheDir = new File(Environment.getExternalStorageDirectory().toString() + System.getProperty("file.separator") + "androidFramework/");
			cacheDir.mkdir();
		}

		PersistentFileResourceFactory persistentResourceFactory = new PersistentFileResourceFactory(cacheDir);
		PersistentHttpCacheStorage persistentHttpCacheStorage = new PersistentHttpCacheStorage(cacheDir);
		return new CachingHttpClient(httpClient, persistentResourceFactory, persistentHttpCacheStorage, cacheConfig);
		
	}

	/**
	 * Carrega as configurações para todas as requisições
	 * 
	 * @param config
	 */
	private void setConfig(RequestConfig config) {
		// A null config becomes a fresh RequestConfig, so later code can dereference config
		// without checks.
		if (config != null) {
			this.config = config;
		} else {
			this.config = new RequestConfig();
		}
	}

	/**
	 * Configura o se deve redirecionar requisições (status 302 etc.) automaticamente
	 * 
	 * @param httpClient
	 */
	private void applyRedirects(HttpClient httpClient) {
		// Set on the fresh client that execute makes, so the setting lasts for just that one call.
		HttpClientParams.setRedirecting(httpClient.getParams(), this.config.isRedirectsEnabled());
	}

	/**
	 * Configura se deve usar autenticação básica HTTP
	 * 
	 * @param httpClient
	 */
	private void applyCredentials(HttpClient httpClient) {
		// The cast requires HttpClientFactory.create to return a DefaultHttpClient whenever a
		// credentials provider is configured.
		if (this.config.getCredentialsProvider() != null) {
			((DefaultHttpClient) httpClient).setCredentialsProvider(this.config.getCredentialsProvider());
		}
	}

	/**
	 * Uses no config, no cache and no parser; config falls back to a default RequestConfig.
	 */
	public HttpResult get(Context context, String uri, Map<String, String> headers) {
		return this.getWithOptions(context, uri, headers, null, false, null);
	}
	
	public HttpResult getWithConfig(Context context, String uri, Map<String, String> headers, RequestConfig config) {
		return this.getWithOptions(context, uri, headers, config, false, null);
	}

	/**
	 * Builds and executes at once, so on this thread nothing can change the shared fields in
	 * between.
	 */
	public HttpResult getWithOptions(Context context, String uri, Map<String, String> headers, RequestConfig config, boolean useCache, Class<? extends ParseableBean> parserClass) {
		HttpRequestBase request = this.buildGet(context, uri, headers, config, useCache, parserClass);
		return this.execute(request);
	}
	
	public HttpResult post(Context context, String uri, Map<String, String> formParams, Map<String, String> headers) throws UnsupportedEncodingException {
		return this.postWithConfig(context, uri, formParams, headers, null);
	}
	
	public HttpResult postWithConfig(Context context, String uri, Map<String, String> formParams, Map<String, String> headers, RequestConfig config) throws UnsupportedEncodingException {
		HttpEntityEnclosingRequestBase request = this.buildPostForm(context, uri, formParams, headers, config);
		return this.execute(request);
	}
	
	/**
	 * Needs a prior build call on this instance, since sendRequest reads the config and context
	 * set there; a request built elsewhere runs with whatever config was built last.
	 */
	public HttpResult execute(HttpRequestBase request) {

		HttpResult httpResult = null;
		HttpClient httpClient;
		BasicHttpContext localContext;

		String url = request.getURI().toString();

		Logger.log("SyncHttpFacade", "---------- ANTES >>> " + "URL: " + url);

		try {

			localContext = new BasicHttpContext();
			// Credentials and redirects go on the plain client before wrapping, because the cast
			// in applyCredentials works only on a DefaultHttpClient and the caching client is not
			// one.
			if (this.useCache) {
				HttpClient defaultHttpClient = HttpClientFactory.create();
				this.applyCredentials(defaultHttpClient);
				this.applyRedirects(defaultHttpClient);
				httpClient = this.wrapWithCache(defaultHttpClient);
			} else {
				httpClient = HttpClientFactory.create();
				this.applyCredentials(httpClient);
				this.applyRedirects(httpClient);
			}

			// An IOException from the online path lands in the catch below.
			httpResult = this.executeWithConnectivityCheck(request, httpClient, localContext, this.useCache);

		} catch (IOException e) {
			Logger.logException("SyncHttpFacade", e.getMessage(), e);
		} finally {
			// Ensures a non-null result with url set. After an IOException the status stays 0,
			// which HttpRequestTask routes to onServerError or onGenericError.
			if (httpResult == null) {
				httpResult = new HttpResult();
			}
			httpResult.url = url;
		}

		return httpResult;
	}

	public HttpResponse sendRequest(HttpClient httpClient, HttpContext localContext, HttpRequestBase request) throws IOException {

		HttpResponse httpResponse;

		// Timeouts go on the request's own params, so they apply to this request whichever client
		// sends it.
		this.setTimeouts(request.getParams(), this.config.getConnectTimeout(), this.config.getSocketTimeout());

		// With cookies off, localContext is not passed to the client at all.
		if (this.config.isCookiesEnabled()) {

			// COOKIES
			NewPersistentCookieStore persistentCookieStore = new NewPersistentCookieStore(context);
			localContext.setAttribute(ClientContext.COOKIE_STORE, new CookieStoreWrapper(this, persistentCookieStore));

			// do the HTTP request
			httpResponse = httpClient.execute(request, localContext);

		} else {

			// do the HTTP request without cookies
			httpResponse = httpClient.execute(request);
		}

		return httpResponse;

	}

	/**
	 * Resets the cache flag and parser so the settings of an earlier buildGet cannot carry over to
	 * this POST.
	 */
	public HttpEntityEnclosingRequestBase buildPost(Context context, String uri, String body, Map<String, String> headers, RequestConfig config) {

		this.context = context;
		this.setConfig(config);
		this.useCache = false;
		this.parserClass = null;

		HttpEntityEnclosingRequestBase request = new HttpPost(uri);
		// Must follow setConfig so that setBody sees the chosen encoding.
		this.setBody(body, request);
		this.setHeaders(headers, request);

		this.setUserAgent(context, request);

		return request;
	}

	public HttpEntityEnclosingRequestBase buildPostForm(Context context, String uri, Map<String, String> formParams, Map<String, String> headers, RequestConfig config) throws UnsupportedEncodingException {

		this.context = context;
		this.setConfig(config);
		this.useCache = false;
		this.parserClass = null;

		HttpEntityEnclosingRequestBase request = new HttpPost(uri);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// A null map still yields an empty UTF-8 form entity.
		if (formParams != null) {
			for (Entry<String, String> entry : formParams.entrySet()) {
				parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		request.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
		this.setHeaders(headers, request);

		this.setUserAgent(context, request);

		return request;
	}

	public HttpRequestBase buildGet(Context context, String uri, Map<String, String> headers, RequestConfig config, boolean useCache, Class<? extends ParseableBean> parserClass) {

		this.context = context;
		this.setConfig(config);

		// These flags stay on the facade until the next build call, so execute uses whichever
		// build ran last.
		this.useCache = useCache;
		this.parserClass = parserClass;

		HttpRequestBase request = new HttpGet(uri);
		this.setHeaders(headers, request);

		this.setUserAgent(context, request);

		return request;
	}
	
	/**
	 * WebSettings.getDefaultUserAgent exists from API level 17.
	 */
	public void setUserAgent(Context context, HttpRequestBase request) {
		// usa o mesmo User-Agent do WebView do aparelho
		String userAgent = WebSettings.getDefaultUserAgent(context);
		// Every builder calls this after setHeaders, so it replaces any User-Agent the caller
		// passed in.
		request.setHeader("User-Agent", userAgent);
		Logger.log("SyncHttpFacade", "User-Agent - " + userAgent);
	}

	public void setBody(String body, HttpEntityEnclosingRequestBase request) {
		try {
			final StringEntity newEntity;

			// config is always set when this is called from buildPost; if it is called directly
			// before any build, it falls back to StringEntity's default charset.
			if (this.config != null) {
				newEntity = new StringEntity(body, this.config.getEncoding());
			} else {
				newEntity = new StringEntity(body);
			}
			request.setEntity(newEntity);
		} catch (UnsupportedEncodingException e) {
			Logger.logException("SyncHttpFacade", "Erro ao tentar enviar dados em PUT.", e);
		}
	}

	public void setHeaders(Map<String, String> headers, HttpRequestBase request) {
		if (headers != null && !headers.isEmpty()) {
			for (Entry<String, String> entry : headers.entrySet()) {
				// setHeader replaces an existing header of the same name instead of adding a
				// second one.
				request.setHeader(entry.getKey(), entry.getValue());
			}
		}
	}

	public void setTimeouts(HttpParams params, int connectionTimeout, int socketTimeout) {
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
	}

	/**
	 * Copia os headers de um array de objetos Header[] para um mapa
	 * @param headers
	 * @param hash
	 */
	public void copyHeaders(Header[] headers, Map<String, String> hash) {

		// A repeated header name keeps only its last value, e.g. two Set-Cookie headers leave just
		// the second.
		int size = headers.length;

		for (int i = 0; i < size; i++) {
			hash.put(headers[i].getName(), headers[i].getValue());
		}

	}

}
