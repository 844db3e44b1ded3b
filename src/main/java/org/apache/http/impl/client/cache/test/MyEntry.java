/*
 * Maps one cached response to XML with Simple XML: the two dates, the status line, the headers as
 * header elements with a name attribute, and the body's file path.
 */
package org.apache.http.impl.client.cache.test;

import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * A cached response's metadata; its body lies in the file at resourceFilePath.
 */
@Root
public class MyEntry {

	@Element
	public long requestDate;

	@Element
	public long responseDate;

	@Element
	public MyStatusLine statusLine;

	/**
	 * A HashMap keeps one value per name, so a header repeated in the response keeps only one of
	 * its values.
	 */
	@ElementMap(entry = "header", key = "name", attribute = true)
	public HashMap<String, String> responseHeaders;

	@Element
	public String resourceFilePath;
}
