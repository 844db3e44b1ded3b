/*
 * Serializes a cookie field by field because the cookie itself is transient, so writeObject and
 * readObject must handle the same fields in the same order and with the same types.
 */
package org.apache.http.impl.client.cache.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Lets NewPersistentCookieStore write a cookie with Java serialization; it comes back as a
 * BasicClientCookie with the same fields.
 */
public class SerializableCookie implements Serializable {

	private static final long serialVersionUID = 6374381828722046732L;

	/**
	 * Transient, so default serialization skips it and only the custom writeObject puts its data
	 * in the stream.
	 */
	private transient Cookie cookie;

	public SerializableCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	public Cookie getCookie() {
		return cookie;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(cookie.getName());
		out.writeObject(cookie.getValue());
		out.writeObject(cookie.getComment());
		out.writeObject(cookie.getDomain());
		out.writeObject(cookie.getExpiryDate());
		out.writeObject(cookie.getPath());
		out.writeInt(cookie.getVersion());
		out.writeBoolean(cookie.isSecure());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Name and value are read first because BasicClientCookie takes them in its constructor;
		// Java evaluates the two arguments left to right, so name comes before value as written.
		BasicClientCookie clientCookie = new BasicClientCookie((String) in.readObject(), (String) in.readObject());
		clientCookie.setComment((String) in.readObject());
		clientCookie.setDomain((String) in.readObject());
		clientCookie.setExpiryDate((Date) in.readObject());
		clientCookie.setPath((String) in.readObject());
		clientCookie.setVersion(in.readInt());
		clientCookie.setSecure(in.readBoolean());
		// Only these eight fields survive a round trip; a session cookie's null expiry date is
		// written and read back as null.
		cookie = clientCookie;
	}
}
