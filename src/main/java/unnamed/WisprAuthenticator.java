/*
 * Logs in through a WISPr captive portal with the credentials of an MCareWisprBehaviour.
 * authenticate probes a fixed URL: a body of CONNECTED means access is already open. Otherwise it
 * extracts WISPr XML from the page, following Location headers itself up to the behaviour's limit,
 * and passes the parsed login URL to loginWithCredentials. That method POSTs UserName and Password
 * and parses the portal's reply. Every outcome comes back as an AuthResult, and any exception is
 * turned into ERROR.
 */
package unnamed;

import android.content.Context;
import android.util.Xml;

import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class WisprAuthenticator {

	/**
	 * One HttpFacade per authenticator, reused for the probe, every redirect hop and the login
	 * POST.
	 */
	private HttpFacade client = new HttpFacade();
	
	private String userNameKey  = "UserName";
	private String passwordKey  = "Password";

	private Context context;
	private MCareWisprBehaviour behaviour;

	public WisprAuthenticator(Context context, MCareWisprBehaviour behaviour) {
		this.context = context;
		this.behaviour = behaviour;
	}

	/**
	 * Sends nothing and returns INVALID_RESPONSE when the portal's login URL is missing or is not
	 * HTTPS. Otherwise the status starts as ERROR and stays ERROR when the POST returns no body.
	 */
	private AuthResult loginWithCredentials(String login, String password,
			WisprXmlHandler xml) throws UnsupportedEncodingException {

		String resultStatus = AuthStatus.ERROR;
		String logOffUrl = null;

		String url = xml.getLoginUrl() ;

		// Credentials go only to an HTTPS login URL, as WISPr 1.0 asks of the portal.
		if (url == null || !url.regionMatches(true, 0, "https://", 0, 8)) {
			return new AuthResult(AuthStatus.INVALID_RESPONSE, null);
		}

		Logger.log("LoggerUtil", 
				"MCARE_WISPR_AUTH", 
				"Trying to Log " + url);
		Logger.log("LoggerUtil",
				"MCARE_WISPR_AUTH", "Loggin [user: " + login
						+ "] [password: ****]");

		Map<String, String> formData = new HashMap<String, String>();
		formData.put(userNameKey, login);
		formData.put(passwordKey, password);

		HttpResult result = client.post(context, url, formData, null);

		logHtml(result.body);

		if (result != null && result.body != null) {
			// The reply page must again carry embedded XML. LoginResponseHandler supplies the
			// status and the log-off URL, and a page without XML, or XML that fails to parse,
			// becomes INVALID_RESPONSE.
			String strXmlResult = HtmlXmlExtractor.extract(result.body);
			if (strXmlResult != null) {
				LoginResponseHandler handler = new LoginResponseHandler();
				try {
					Xml.parse(strXmlResult, handler);
					resultStatus = handler.getResult();
					logOffUrl = handler.getLogOffUrl();
				} catch (SAXException e) {
					Logger.logError("LoggerUtil", "MCARE_WISPR_AUTH",
							e.getMessage());
					resultStatus = AuthStatus.INVALID_RESPONSE;
				}
			} else {
				Logger.log("LoggerUtil", "MCARE_WISPR_AUTH", 
						"Response is null");
				resultStatus = AuthStatus.INVALID_RESPONSE;
			}
		}

		return new AuthResult(resultStatus, logOffUrl);
	}

	/**
	 * Splits on newlines and logs each line as its own entry; null is ignored.
	 */
	private static void logHtml(String html) {
		if (html != null) {
			String[] htmlArray = html.split("\n");
			for (int i = 0; i < htmlArray.length; i++) {
				Logger.log("LoggerUtil",
						"MCARE_WISPR_AUTH_VEX",
						"HTML CONTENT: >>>>>>>>>>> " + htmlArray[i]);
			}
		}
	}

	/**
	 * Permite realizar a autenticação com base nas configurações informadas pela biblioteca.
	 * 
	 * 
	 * @return AuthResult 
	 */
	public AuthResult authenticate() {
		AuthResult result = new AuthResult(AuthStatus.ERROR, null);
		try {
			String url = "http://appwifi.example/";

			// The behaviour decides whether the HTTP layer follows redirects, for the probe and
			// for every hop. When it does not, authenticate walks the Location headers itself
			// further down.
			RequestConfig redirectsConfig = new RequestConfig();
			redirectsConfig.setRedirectsEnabled(behaviour
					.isFollowRedirects());
			HttpResult httpResult = client.getWithConfig(context,
					url, null, redirectsConfig);

			String xmlContent;

			// Trecho que verifica se a Internet está funcionando
			boolean internetIsConnected = (httpResult != null
					&& httpResult.body != null && httpResult.body.trim()
						.equals("CONNECTED")) ? true : false;

			// Se o acesso a internet está OK , não é preciso autenticar-se.
			if (internetIsConnected) {

				// A non-blank log-off URL from the behaviour takes priority over the one saved
				// through WifiPreferences.
				String oldBehaviourLogouUrl = behaviour
						.getLogoffUrl();
				String finalLogOutUrl = oldBehaviourLogouUrl != null
						&& oldBehaviourLogouUrl.trim().length() != 0 ? oldBehaviourLogouUrl
						: WifiPreferences.getLogOffUrl(context);
				result = new AuthResult(AuthStatus.ALREADY_CONNECTED,
						finalLogOutUrl);

			} else {
				xmlContent = HtmlXmlExtractor
						.extract(httpResult.body);

				if (xmlContent != null) {
					Logger.log("LoggerUtil",
							"MCARE_WISPR_AUTH", "XML Found:"
									+ xmlContent);
					WisprXmlHandler handler = new WisprXmlHandler();
					Xml.parse(xmlContent, handler);
					// A login is attempted only when both the message type and the response code
					// match the expected values; otherwise result keeps its initial ERROR.
					if (handler.getMessageType().equals(AuthStatus.EXPECTED_MESSAGE_TYPE)
							&& handler.getResponseCode()
									.equals(AuthStatus.EXPECTED_RESPONSE_CODE)) {
						result = loginWithCredentials(behaviour.getAuthUser(),
								behaviour.getPassword(), handler);

					}
				} else {

					// consumedCount starts at 1, so a limit of 3 fetches at most two Location hops
					// (counts 1 and 2), and a limit of 1 or less fetches none.
					int consumedCount = 1;
					if (httpResult != null && httpResult.body != null) {

						if (httpResult.headers.containsKey("Location")) {

							while (xmlContent == null
									&& consumedCount < behaviour.getFollowRedirectsLimit()) {
								httpResult.body = "";
								// Each hop reads Location from the latest response, so a chain of
								// redirects is walked one step per iteration. A response with an
								// empty or absent Location stops the loop with INVALID_RESPONSE.
								String location = httpResult.headers
										.get("Location");
								if (location != null && location.length() > 0) {
									httpResult = client
											.getWithConfig(context,
													location, null,
													redirectsConfig);
									logHtml(httpResult.body);
									xmlContent = HtmlXmlExtractor
											.extract(httpResult.body);
								} else {
									Logger.log("LoggerUtil",
											"---------------- XML NOT FOUND");
									logHtml(httpResult.body);
									result = new AuthResult(
											AuthStatus.INVALID_RESPONSE, null);
									break;
								}

								Logger.log("LoggerUtil",
										"---- Retries: "
												+ consumedCount);
								consumedCount++;
							}

							// XML reached through redirects is parsed and sent straight to
							// loginWithCredentials.
							if (xmlContent != null) {
								Logger.log("LoggerUtil",
										"XML Found:" + xmlContent);
								WisprXmlHandler handler = new WisprXmlHandler();
								Xml.parse(xmlContent, handler);
								result = loginWithCredentials(
										behaviour.getAuthUser(),
										behaviour.getPassword(),
										handler);
							} else {
								Logger.log("LoggerUtil",
										"---------------- XML NOT FOUND");
								logHtml(httpResult.body);
								result = new AuthResult(
										AuthStatus.INVALID_RESPONSE, null);
							}
						} else {
							Logger.log("LoggerUtil",
									"---------------- XML NOT FOUND");
							logHtml(httpResult.body);
							result = new AuthResult(AuthStatus.INVALID_RESPONSE,
									null);
						}

					} else {
						Logger.log("LoggerUtil",
								"---------------- XML NOT FOUND");
						logHtml(httpResult.body);
						result = new AuthResult(AuthStatus.INVALID_RESPONSE, null);
					}
				}
			}
		} catch (Exception e) {
			// Any exception thrown along the way, for example a SAXException from Xml.parse, ends
			// as ERROR with no log-off URL.
			result = new AuthResult(AuthStatus.ERROR, null);
			Logger.logException("LoggerUtil", "Error trying to log", e);
		}
		return result;

	}
}
