/*
 * Turns a URL into a fixed-length hex file name. Without a regex the whole URL is hashed. With
 * one, only the first match is hashed, and a URL the regex doesn't match falls back to the whole
 * URL.
 */
package org.apache.http.impl.client.cache;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Names the cache files of a URL: the MD5 of the URL, or of the first part of it that uriRegex
 * matches, so that URLs differing elsewhere share one entry.
 */
public class PersistentFileNameGenerator {

	private final Pattern uriPattern;

	public PersistentFileNameGenerator() {
		this(null);
	}

	public PersistentFileNameGenerator(final String uriRegex) {
		this.uriPattern = uriRegex != null ? Pattern.compile(uriRegex) : null;
	}

	public String generate(final String url) {
		String key = url;
		if (uriPattern != null) {
			Matcher matcher = uriPattern.matcher(url);
			if (matcher.find()) {
				key = matcher.group();
			}
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			// Signum 1 reads the digest as a positive number, and %032x pads with leading zeros,
			// so every name has 32 hex digits even when the digest starts with zero bytes.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
