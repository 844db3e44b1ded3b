/*
 * SAX callback that records, for each closed element, the trimmed text gathered since the most
 * recent element opened, keyed by element name; the getters read entries from that map after
 * parsing. A repeated name keeps its last value, and a containing element's entry holds the text
 * collected since its last child opened.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Keeps the text of each element of a WISPr message, such as the Redirect message of a portal.
 */
public class WisprXmlHandler extends DefaultHandler {

	private final Map<String, String> values = new HashMap<String, String>();

	private StringBuilder text = new StringBuilder();

	private static String name(String localName, String qName) {
		// Without namespace processing localName may be empty, so the qualified name is used
		// instead.
		return localName != null && localName.length() > 0 ? localName : qName;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		values.put(name(localName, qName), text.toString().trim());
	}

	protected String get(String element) {
		return values.get(element);
	}

	public String getMessageType() {
		return get("MessageType");
	}

	public String getResponseCode() {
		return get("ResponseCode");
	}

	public String getLoginUrl() {
		return get("LoginURL");
	}
}
