/*
 * Both getters read values parsed by WisprXmlHandler; a missing ResponseCode gives
 * INVALID_RESPONSE instead of null.
 */
package unnamed;

/**
 * Reads the portal's AuthenticationReply: its ResponseCode is the result, AuthStatus.LOGIN_SUCCEEDED
 * on success, and LogoffURL is where to log off.
 */
public class LoginResponseHandler extends WisprXmlHandler {

	public String getResult() {
		return getResponseCode() != null ? getResponseCode() : AuthStatus.INVALID_RESPONSE;
	}

	public String getLogOffUrl() {
		return get("LogoffURL");
	}
}
