/*
 * Stores status code, reason phrase and protocol version for XML; only the reason phrase may be
 * absent, since it alone has required = false.
 */
package org.apache.http.impl.client.cache.test;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Status line of a cached response.
 */
@Root
public class MyStatusLine {

	@Element
	public int statusCode;

	@Element(required = false)
	public String reasonPhrase;

	@Element
	public MyProtocolVersion protocol;

	public MyStatusLine() {
	}

	public MyStatusLine(int statusCode, String reasonPhrase, MyProtocolVersion protocol) {
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
		this.protocol = protocol;
	}
}
