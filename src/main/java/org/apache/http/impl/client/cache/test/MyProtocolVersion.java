/*
 * A protocol name and version, for example HTTP 1.1 stored as name "HTTP", major 1, minor 1, each
 * as a required element.
 */
package org.apache.http.impl.client.cache.test;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Protocol of a cached response, as PersistentHttpCacheStorage writes it with Simple XML.
 */
@Root
public class MyProtocolVersion {

	@Element
	public String name;

	@Element
	public int major;

	@Element
	public int minor;

	/**
	 * Lets Simple XML create the object on read before it sets the fields.
	 */
	public MyProtocolVersion() {
	}

	public MyProtocolVersion(String name, int major, int minor) {
		this.name = name;
		this.major = major;
		this.minor = minor;
	}
}
