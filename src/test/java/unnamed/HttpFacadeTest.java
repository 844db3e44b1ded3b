/*
 * Tests the HTTP facade, its disk cache, both cookie stores, the async routing of results by
 * status and the OAuth URL builder, all against one in-process JDK HTTP server started once for
 * the class. The server's single handler echoes each request back as text and turns the path and
 * query into response headers, status codes and a hit counter. Each test reads the outcome from
 * the returned body and from that counter. Tests build a fresh HttpFacade for most calls, so
 * cookies and cached files seen across calls must be kept outside the instance.
 */
package unnamed;

import static java.util.Collections.singletonMap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;

import br.com.bellalio.oauthlib.oauth.OAuthConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.net.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.cache.cookie.*;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HttpFacadeTest {

	/**
	 * Shared by every test. It is started in start() and stopped in stop().
	 */
	static HttpServer server;
	/**
	 * Uses the host name api.example with the server's port. The tests expect requests to this
	 * base to reach the loopback server, and the cookie test expects api.example as the cookie
	 * domain.
	 */
	static String base;
	/**
	 * Port 1 is never served here, so the tests expect a request to it to come back with status 0,
	 * or with -1001 when offline.
	 */
	static final String DOWN = "http://api.example:1/x";
	/**
	 * Counts bodies built for paths ending in "cached". If the value is unchanged after a call,
	 * the response came from the disk cache.
	 */
	static final AtomicInteger hits = new AtomicInteger();
	final Context ctx = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, read back in base. A backlog of 0 selects the
		// system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath(), q = ex.getRequestURI().getQuery();
			// Echo body: method, a space, the request body, then the X-In and Cookie headers on
			// their own lines. getFirst returns null for an absent header, so "null" appears in
			// the text.
			String body = ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8") + "\r\n"
					+ ex.getRequestHeaders().getFirst("X-In") + "\r\n" + ex.getRequestHeaders().getFirst("Cookie");
			// Only /set issues a cookie, valid for one hour on the root path, so later requests to
			// any path can carry it back.
			if (path.equals("/set"))
				ex.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/; Max-Age=3600");
			if (path.endsWith("cached")) {
				// Every cacheable path gets max-age=600. A leading /p adds "private", a leading /m
				// adds a second Cache-Control header with must-revalidate, and a leading /v adds
				// Vary on X-In.
				ex.getResponseHeaders().add("Cache-Control", (path.startsWith("/p") ? "private, " : "") + "max-age=600");
				if (path.startsWith("/m"))
					ex.getResponseHeaders().add("Cache-Control", "must-revalidate");
				if (path.startsWith("/v"))
					ex.getResponseHeaders().add("Vary", "X-In");
				// Replaces the echo, so a cached path's body shows which server hit produced it,
				// e.g. "hit1".
				body = "hit" + hits.incrementAndGet();
			}
			ex.getResponseHeaders().add("Tag", "out");
			byte[] b = body.getBytes("UTF-8");
			// Any query sets the status from its third character on: "s=404" gives 404. The body
			// is still sent with error statuses.
			ex.sendResponseHeaders(q == null ? 200 : Integer.parseInt(q.substring(2)), b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		base = "http://api.example:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	/**
	 * Sets only the cache flag and passes null for the other options, including the bean class.
	 */
	HttpResult cached(String url, boolean useCache) {
		return new HttpFacade().getWithOptions(ctx, url, null, null, useCache, null);
	}

	@Test
	public void getAndPostReturnStatusBodyAndHeaders() throws Exception {
		HttpResult get = new HttpFacade().get(ctx, base + "/echo", singletonMap("X-In", "g"));
		// The body comes back line by line with "\n" after each line: "GET \r\ng\r\nnull" becomes
		// "GET \ng\nnull\n". The Tag header is read by name from headers.
		assertEquals("200 GET \ng\nnull\n out", get.statusCode + " " + get.body + " " + get.headers.get("Tag"));
		HttpResult post = new HttpFacade().post(ctx, base + "/echo", singletonMap("k", "a b&é"), singletonMap("X-In", "p"));
		// Form fields are URL-encoded in UTF-8: "a b&é" becomes "a+b%26%C3%A9", with the space as
		// '+', '&' escaped and é as two bytes.
		assertEquals("200 POST k=a+b%26%C3%A9\np\nnull\n", post.statusCode + " " + post.body);
		HttpFacade reused = new HttpFacade();
		// A bean class given to one call on this instance must not make a later post on it parse a
		// bean.
		reused.getWithOptions(ctx, base + "/echo", null, null, true, Bean.class);
		assertNull(reused.post(ctx, base + "/echo", null, null).bean);
		// Runs a request on a plain thread with no Looper, which must still produce a result.
		HttpResult[] offLooper = new HttpResult[1];
		Thread thread = new Thread(() -> offLooper[0] = new HttpFacade().get(ctx, base + "/echo", null));
		thread.start();
		thread.join();
		assertEquals(200, offLooper[0].statusCode);
	}

	/**
	 * parse ignores the body and returns the same instance, so any non-null bean shows that
	 * parsing ran.
	 */
	public static class Bean implements ParseableBean {
		public ParseableBean parse(String body) { return this; }
	}

	@Test
	public void facadeErrorStatusImagesAndUnreachable() throws Exception {
		HttpFacade f = new HttpFacade();
		HttpResult nf = f.get(ctx, base + "/e?s=404", null);
		// A 404 still returns the server's body. X-In was not sent, so that line reads "null".
		assertEquals("404 GET \nnull\nnull\n", nf.statusCode + " " + nf.body);
		HttpResult img = f.get(ctx, base + "/e", singletonMap("Accept", "image/png"));
		// When the request accepts an image, body stays null and the bytes come through
		// inputStream. Its first four characters are the echoed "GET ".
		assertEquals("null GET ", img.body + " " + new String(img.inputStream.readAllBytes(), "UTF-8").substring(0, 4));
		HttpResult down = f.get(ctx, DOWN, null);
		// An unreachable host yields status 0 and keeps the requested url on the result.
		assertEquals("0 " + DOWN, down.statusCode + " " + down.url);
	}

	@Test
	public void serverCookieIsKeptAndSentAgain() throws Exception {
		// Two separate facades: the cookie set by the first must be stored and sent by the second,
		// as the Cookie line at the end of the echo shows.
		new HttpFacade().get(ctx, base + "/set", null);
		assertTrue(new HttpFacade().get(ctx, base + "/echo", null).body.endsWith("\nsid=abc\n"));
		// A newly built store reads back the saved cookie. Its domain is the host without the
		// port.
		Cookie kept = new NewPersistentCookieStore(ctx).getCookies().get(0);
		assertEquals("abc@api.example", kept.getValue() + "@" + kept.getDomain());
	}

	/**
	 * Builds a cookie on the root path that expires ttl ms from now. A negative ttl gives a cookie
	 * that has already expired.
	 */
	static Cookie ck(String name, String value, String domain, long ttl) {
		BasicClientCookie c = new BasicClientCookie(name, value);
		c.setDomain(domain);
		c.setPath("/");
		c.setExpiryDate(new Date(System.currentTimeMillis() + ttl));
		return c;
	}

	@Test
	public void newPersistentCookieStoreReplacesExpiresAndClearsByDomain() throws Exception {
		NewPersistentCookieStore store = new NewPersistentCookieStore(ctx);
		store.addCookie(ck("a", "1", "x.example", 60000));
		store.addCookie(ck("a", "2", "x.example", 60000));
		store.addCookie(ck("a", "3", "y.example", 60000));
		store.addCookie(ck("b", "1", "x.example", 60000));
		store.addCookie(ck("b", "", "x.example", -1000));
		store.addCookie(ck("s", "1", "y.example", 300));
		// Each check uses a new store, so it sees only what was persisted. Trace: a=1 is replaced
		// by a=2 (same name and domain), a=3 on y is kept separately, the expired b removes b, and
		// s is still live, leaving 3.
		assertEquals(3, new NewPersistentCookieStore(ctx).getCookies().size());
		// Lets the 300 ms cookie s expire, so a fresh store drops it and only the two a cookies
		// remain.
		Thread.sleep(400);
		store = new NewPersistentCookieStore(ctx);
		assertEquals(2, store.getCookies().size());
		store.clear("x.example");
		List<Cookie> left = new NewPersistentCookieStore(ctx).getCookies();
		// Clearing x.example removes a=2 and leaves a=3 from y.example.
		assertEquals("1 3", left.size() + " " + left.get(0).getValue());
		store.clear();
		assertTrue(new NewPersistentCookieStore(ctx).getCookies().isEmpty());
	}

	@Test
	public void cacheableResponseIsStoredOnDiskAndReadBack() throws Exception {
		String url = base + "/cached";
		hits.set(0);
		assertEquals("hit1\n", cached(url, true).body);
		// The cache file name is the MD5 of the URL as 32 lowercase hex digits, with leading zeros
		// kept, plus the two suffixes below.
		String name = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))));
		assertTrue(new File(ctx.getCacheDir(), name + ".xmlheaders").isFile() && new File(ctx.getCacheDir(), name + ".content").isFile());
		HttpResult again = cached(url, true);
		// The second read returns status 200 and the first body without contacting the server.
		assertEquals("200 hit1\n", again.statusCode + " " + again.body);
		cached(base + "/pcached", true);
		// Private responses are not reused: the two calls give hit2 and hit3.
		assertEquals("hit3\n", cached(base + "/pcached", true).body);
		cached(base + "/mcached", true);
		// With must-revalidate but a fresh max-age, the second call still returns hit4 from the
		// cache.
		assertEquals("hit4\n", cached(base + "/mcached", true).body);
		cached(base + "/vcached", true);
		// With Vary on X-In, only a 200 status is checked, not where the body came from.
		assertEquals(200, cached(base + "/vcached", true).statusCode);
	}

	@Test
	public void offlineAnswersNoConnectionOrCachedContent() throws Exception {
		String url = base + "/cached";
		cached(url, true);
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network and a DISCONNECTED wifi network must both count as offline.
		for (NetworkInfo off : new NetworkInfo[] { null, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED) }) {
			shadowOf(cm).setActiveNetworkInfo(off);
			int before = hits.get();
			HttpResult fromCache = cached(url, true);
			// Offline with a cached copy gives -1002 and the cached body, which matches the last
			// value the counter handed out.
			assertEquals("-1002 hit" + before + "\n", fromCache.statusCode + " " + fromCache.body);
			// Offline with the cache turned off, or, on the next line, with no cached copy, gives
			// -1001.
			assertEquals(-1001, cached(url, false).statusCode);
			assertEquals(-1001, cached(DOWN, true).statusCode);
			// Proves that no offline call reached the server.
			assertEquals(before, hits.get());
		}
	}

	/**
	 * Records which callback fired and the result it received. Only success and generic error are
	 * implemented here, and setTask ignores the task.
	 */
	static class Plain implements MapCallback {
		String hit;
		HttpResult result;

		void on(String h, Object r) { hit = h; result = (HttpResult) r; }
		public void onSuccess(Object r) { on("success", r); }
		public void onGenericError(Object r) { on("generic", r); }
		public void setTask(AsyncTask<HttpRequestBase, Void, HttpResult> t) { }
	}

	/**
	 * Adding HttpStatusListener lets errors be routed by status range instead of all going to
	 * onGenericError.
	 */
	static class Ranges extends Plain implements HttpStatusListener {
		public void onRedirect(Object r) { on("redirect", r); }
		public void onClientError(Object r) { on("client", r); }
		public void onServerError(Object r) { on("server", r); }
	}

	/**
	 * Starts the request, waits for either callback and returns the handler name plus the status,
	 * e.g. "client400".
	 */
	static String async(Plain cb, String url) throws Exception {
		AsyncHttpFacade.create(cb).execute(RuntimeEnvironment.getApplication(), url, null);
		// Waiting through TestSupport also runs the main looper, where the AsyncTask delivers its
		// result.
		TestSupport.waitUntil(() -> cb.hit != null);
		return cb.hit + cb.result.statusCode;
	}

	@Test
	public void asyncRoutesErrorsByStatusRange() throws Exception {
		// Without HttpStatusListener, a 500 goes to onGenericError.
		assertEquals("generic500", async(new Plain(), base + "/e?s=500"));
		assertEquals("redirect300", async(new Ranges(), base + "/e?s=300"));
		assertEquals("client400", async(new Ranges(), base + "/e?s=400"));
		assertEquals("server500", async(new Ranges(), base + "/e?s=500"));
		// An unreachable host, status 0, is routed to onServerError.
		assertEquals("server0", async(new Ranges(), DOWN));
		Plain cb = new Plain();
		HttpResult fromCache = new HttpResult();
		fromCache.statusCode = -1002;
		// A null result is reported through onGenericError with null.
		new HttpRequestTask(new HttpRequest(cb)).handleResult(null);
		assertEquals("generic null", cb.hit + " " + cb.result);
		// -1002, an offline answer served from cache, counts as success.
		new HttpRequestTask(new HttpRequest(cb)).handleResult(fromCache);
		assertEquals("success", cb.hit);
	}

	@Test
	public void persistentCookieStoreKeepsReplacesAndExpires() {
		// getInstance is shared across tests, so clear() first gives a known empty start.
		PersistentCookieStore store = PersistentCookieStore.getInstance();
		store.clear();
		store.addCookie(ck("a", "1", "x.example", 60000));
		store.addCookie(ck("a", "2", "x.example", 60000));
		store.addCookie(ck("b", "1", "x.example", 60000));
		store.addCookie(ck("c", "1", "x.example", 60000));
		store.addCookie(ck("c", "", "x.example", -1000));
		assertSame(store, PersistentCookieStore.getInstance());
		// a=2 replaced a=1, and the expired c removed c, leaving a and b with a first.
		assertEquals("2 2", store.getCookies().size() + " " + store.getCookies().get(0).getValue());
		// With a null date nothing is removed, so the call reports false.
		assertFalse(store.clearExpired(null));
		// A date two minutes ahead is past every 60 s expiry, so all cookies go and it reports
		// true.
		assertTrue(store.clearExpired(new Date(System.currentTimeMillis() + 120000)));
		assertTrue(store.getCookies().isEmpty());
	}

	@Test
	public void oauthConfigUrlsAndPartnerKey() {
		OAuthConfig cfg = new OAuthConfig("A", "c", "s", "", "st", "R", "T", "U");
		cfg.setCode("k");
		// Constructor order, as the URLs show: authorize URL, client id, secret, scope, state,
		// redirect URI, token URL and the token redirect. An empty scope becomes "read".
		assertEquals("A?client_id=c&scope=read&state=st&response_type=code&redirect_uri=R", cfg.getOAuthUrlWithParameters());
		assertEquals("T?grant_type=authorization_code&code=k&redirect_url=U", cfg.getGenerateTokenUrlWithParameters());
		Uri url = Uri.parse(new OAuthConfig("http://a.example/", "c", "s", "x y", "st",
				"http://r.example/?p=1&q=2", "T", null).getOAuthUrlWithParameters());
		// Scope and redirect URI are encoded, so parsing gives back the space and the nested query
		// unchanged.
		assertEquals("x y|http://r.example/?p=1&q=2", url.getQueryParameter("scope") + "|" + url.getQueryParameter("redirect_uri"));
		cfg.setClientSecret("a-secret-long-enough-to-make-the-encoded-key-longer-than-one-76-char-line");
		// The partner key is Base64 of "clientId:secret". java.util.Base64's basic encoder never
		// inserts line breaks, so a key over 76 characters must come back as one line.
		assertEquals(Base64.getEncoder().encodeToString(("c:" + cfg.getClientSecret()).getBytes()), cfg.getPartnerKey());
	}
}
