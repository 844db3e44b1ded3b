/*
 * Passes every CookieStore call unchanged to the wrapped store. HttpFacade.sendRequest builds one
 * around a fresh persistent store for each request and puts it in that request's context.
 */
package unnamed;

import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

class CookieStoreWrapper implements CookieStore {
	
	private final CookieStore delegate;

	final HttpFacade outer;
	
	CookieStoreWrapper(HttpFacade outer, CookieStore delegate) {
		this.outer = outer;
		this.delegate = delegate;
	}
	
	@Override
	public void addCookie(Cookie cookie) {
		this.delegate.addCookie(cookie);
	}

	@Override
	public void clear() {
		this.delegate.clear();
	}

	@Override
	public boolean clearExpired(Date date) {
		return this.delegate.clearExpired(date);
	}

	@Override
	public List<Cookie> getCookies() {
		return this.delegate.getCookies();
	}

}
