package org.apache.http.impl.client.cache.cookie;

import org.apache.http.cookie.Cookie;

public class MCareCookie {

	private Cookie cookie;
	
	public MCareCookie(Cookie c) {
		cookie = c;
	}
	
	/**
	 * Key used by the store's map: name, domain, path and secure flag joined by "_", e.g.
	 * "sid_example.com_/_true".
	 */
	public String getComplexName() {
		
		return cookie.getName() + "_" + cookie.getDomain() + "_" + cookie.getPath() + "_" + cookie.isSecure();
	}
	
	public Cookie getCookie() {
		return this.cookie;
	}
	
	public void setCookie(Cookie cookie) {
		this.cookie = cookie;
	}
	
	@Override
	public String toString() {
		return cookie.toString();
	}
}
