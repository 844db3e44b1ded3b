/*
 * Every result is a String, so a portal code such as "50" and a client word such as "ERROR" can be
 * held in one variable and compared with equals.
 */
package unnamed;

/**
 * Results of a WISPr 1.0 login. A login's result is the ResponseCode of the portal's
 * AuthenticationReply; the words are the client's own outcomes.
 */
public class AuthStatus {

	/** MessageType of the portal's initial Redirect message. */
	public static final String EXPECTED_MESSAGE_TYPE = "100";

	/** ResponseCode "no error" of the Redirect message. */
	public static final String EXPECTED_RESPONSE_CODE = "0";

	/** ResponseCode of an AuthenticationReply whose login succeeded. */
	public static final String LOGIN_SUCCEEDED = "50";

	public static final String ALREADY_CONNECTED = "ALREADY_CONNECTED";

	public static final String INVALID_RESPONSE = "INVALID_RESPONSE";

	public static final String ERROR = "ERROR";
}
