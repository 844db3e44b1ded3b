/*
 * Pulls the first WISPr element out of page text by plain string search, with no HTML parsing.
 */
package unnamed;

/**
 * Finds the WISPr XML that a captive portal puts inside its HTML page.
 */
public class HtmlXmlExtractor {

	private static final String START = "<WISPAccessGatewayParam";

	private static final String END = "</WISPAccessGatewayParam>";

	/**
	 * The WISPAccessGatewayParam element, or null when the page has none.
	 */
	public static String extract(String html) {
		if (html == null) {
			return null;
		}
		int start = html.indexOf(START);
		// The end tag is searched from the start tag on, so an earlier closing tag is skipped;
		// when start is -1 the search begins at 0, and the check below still returns null.
		int end = html.indexOf(END, start);
		if (start < 0 || end < 0) {
			return null;
		}
		return html.substring(start, end + END.length());
	}
}
