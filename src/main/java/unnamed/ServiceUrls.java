/*
 * Builds endpoint URLs by joining a string resource with fixed paths under
 * oauth-authorization-server, and holds the default header map that requests start from.
 * getAuthorizeUrl uses the oauth_url resource, the other OAuth URLs use base_url, and
 * getServiceUrl uses base_service_url, so these hosts can differ.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public class ServiceUrls {
	
	/**
	 * Static and mutable, and getHeaders hands out this same instance, so callers copy it before
	 * changing it; it starts with Accept set to application/json.
	 */
	public static final HashMap<String, String> headers = new HashMap<String, String>();
	static {
	    headers.put("Accept", "application/json");
	}

	public static String getServiceUrl(Context context, String relativePath){
		return context.getString(R.string.base_service_url) + relativePath;
	}
	public static String getUserStatusUrl( Context context, String ipAddress, String macAddress){
		String userStatusAuthUrl = getBaseUrl(context) + "/"+"oauth-authorization-server"+"/services/getWifiUserStatus?macAddress="+macAddress+ "&ipAddress=" + ipAddress;
		return userStatusAuthUrl;
	}
	public static String getProvideAccessUrl( Context context, String msisdn, String ipAddress, String macAddress){
		String userStatusAuthUrl = getBaseUrl(context) + "/"+"oauth-authorization-server"+"/services/provideWifiAccess?macAddress="+macAddress+ "&msisdn=" + msisdn + "&ipAddress=" + ipAddress;
		return userStatusAuthUrl;
	}
	public static String getUserInfoUrl(Context context){
		return getBaseUrl(context) + "/"+"oauth-authorization-server"+"/services/userInfo";
	}
	public static String getAuthorizeUrl(Context context){
		return getOauthUrl(context) + "/"+"oauth-authorization-server"+"/oauth/authorize";
	} 
	public static String getTokenUrl(Context context){
		return getBaseUrl(context) + "/"+"oauth-authorization-server"+"/oauth/token";
	} 
	
	public static String getOauthUrl(Context context) {
		return context.getResources().getString(R.string.oauth_url);
	}

	public static String getBaseUrl(Context context) {
		return context.getResources().getString(R.string.base_url);
	}
	/**
	 * Ignores context and returns the static map, not a copy.
	 */
	public static HashMap<String, String> getHeaders(Context context) {
		return headers;
	}

}
