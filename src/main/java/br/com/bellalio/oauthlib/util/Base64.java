/*
 * Adapts Android's own Base64 to an encodeBytes call shape; the body never throws the declared
 * IOException.
 */
package br.com.bellalio.oauthlib.util;

import java.io.IOException;

public class Base64 {

	/**
	 * Base64 of the bytes on one line, with no line breaks whatever the options.
	 */
	public static String encodeBytes(byte[] source, int options) throws IOException {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
