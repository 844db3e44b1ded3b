/*
 * Holds the settings of an OAuth authorization-code flow and builds its two request URLs. It is
 * Serializable so it can travel as an intent extra under the OAUTH_CONIG key. The authorization
 * URL is built from the client id, scope, state and response type. The token URL embeds the code,
 * so setCode must run first; otherwise string concatenation puts the text "null" in its place.
 * getPartnerKey encodes clientId:clientSecret in Base64.
 */
package br.com.bellalio.oauthlib.oauth;

import android.net.Uri;

import br.com.bellalio.oauthlib.util.Base64;

import java.io.IOException;
import java.io.Serializable;

import unnamed.Logger;

public class OAuthConfig implements Serializable {

	private static final String TAG = "OAuthConfig";
	public static final long serialVersionUID = 4420490360586632659L;
	public static final String OAUTH_CONIG = "OAuthConfig";
	
	private String oauthUrl;
	private String clientId;
	private String clientSecret;
	private String scope = "read";
	private String state;
	private String redirectUri = "";
	private String responseType = "code";
	private String grantType = "authorization_code";
	private String code;
	private String generateTokenUrl;
	private String redirectUrl;
	
	public OAuthConfig() {
	}
	
	public OAuthConfig(String oauthUrl, String clientId, String clientSecret, 
			String scope, String state, String redirectUri, String generateTokenUrl, String redirectUrl) {
		super();
		this.oauthUrl = oauthUrl;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		// A null or empty scope keeps the field default "read", so passing "" still requests read.
		// setScope has no such fallback and stores what it is given.
		this.scope = scope!=null && scope.length()>0? scope : this.scope;
		this.state = state;
		this.redirectUri = redirectUri;
		this.generateTokenUrl = generateTokenUrl;
		this.redirectUrl = redirectUrl;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getCode() {
		return code;
	}

	public String getGenerateTokenUrl() {
		return generateTokenUrl;
	}

	/**
	 * Only redirect_url is encoded, and it is added only when non-empty; grant_type and code go in
	 * as they are. For example, base T, the default grant and code k give
	 * "T?grant_type=authorization_code&code=k".
	 */
	public String getGenerateTokenUrlWithParameters() {
		if(redirectUrl!=null && redirectUrl.length()>0) {
			return this.generateTokenUrl+"?grant_type="+this.grantType+"&code="+this.code+"&redirect_url="+Uri.encode(this.redirectUrl);
		} else {
			return this.generateTokenUrl+"?grant_type="+this.grantType+"&code="+this.code;
		}
	}
	
	public String getGrantType() {
		return grantType;
	}

	public String getOAuthUrl() {
		return oauthUrl;
	}
	
	/**
	 * redirect_uri is added only when non-empty, so the default "" leaves it out; it and the scope
	 * are URL-encoded. For example, base A, client c and state s give
	 * "A?client_id=c&scope=read&state=s&response_type=code".
	 */
	public String getOAuthUrlWithParameters() {
		
		if(redirectUri!=null && redirectUri.length()>0) {
			return this.oauthUrl+"?client_id="+this.clientId+"&scope="+Uri.encode(this.scope)+"&state="+this.state+"&response_type="+this.responseType+"&redirect_uri="+Uri.encode(this.redirectUri);
		} else {
			return this.oauthUrl+"?client_id="+this.clientId+"&scope="+Uri.encode(this.scope)+"&state="+this.state+"&response_type="+this.responseType;
		}
	}
	/**
	 * Builds "clientId:clientSecret" as bytes in the platform default charset, Base64-encodes it
	 * and trims the result. If the encoder throws IOException, the error is logged and null is
	 * returned.
	 */
	public String getPartnerKey() {
		String key = null;
		try {
			key = Base64.encodeBytes((clientId+":"+clientSecret).getBytes(), 1).trim();
		} catch (IOException e) {
			Logger.logError(TAG, "Erro ao fazer enconde do clientId com password");
		}
		return key;
	}
	
	public String getRedirectUri() {
		return redirectUri;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getResponseType() {
		return responseType;
	}

	public String getScope() {
		return scope;
	}
	
	public String getState() {
		return state;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setGenerateTokenUrl(String generateTokenUrl) {
		this.generateTokenUrl = generateTokenUrl;
	}

	public void setGrantType(String grantType) {
		this.grantType = grantType;
	}

	public void setOAuthUrl(String oauthUrl) {
		this.oauthUrl = oauthUrl;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setState(String state) {
		this.state = state;
	}
}
