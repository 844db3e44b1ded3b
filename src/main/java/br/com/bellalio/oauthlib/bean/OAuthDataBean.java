/*
 * Holds the token fields parsed from a JSON token response. Because it is Serializable, it travels
 * back to the caller as an Intent extra under OAUTH_DATA_BEAN.
 */
package br.com.bellalio.oauthlib.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthDataBean implements Serializable {

	private static final long serialVersionUID = 5864422539988531540L;

	public static final String OAUTH_DATA_BEAN = "OAuthDataBean";

	public String accessToken;
	public String tokenType;
	public int expiresIn;
	public String scope;
	public String clientId;

	/**
	 * A null object leaves every field at its default, while any missing key throws JSONException
	 * and aborts construction.
	 */
	public OAuthDataBean(JSONObject jObj) throws JSONException {
		if (jObj != null) {
			this.accessToken = jObj.getString("access_token");
			this.tokenType = jObj.getString("token_type");
			this.expiresIn = jObj.getInt("expires_in");
			this.scope = jObj.getString("scope");
			this.clientId = jObj.getString("client_id");
		}

	}

}
