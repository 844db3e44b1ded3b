package br.com.bellalio.wifi.library.connection.api;

import android.content.Context;

import java.io.Serializable;

import unnamed.WifiPreferences;

/**
 * Classe de configuração e comportamento para os saltos de redirect no padrão WISPR
 */
public abstract class MCareWisprBehaviour implements Serializable {

	/**
	 * Changing this value makes previously serialized instances, such as ones already queued in an
	 * Intent extra, fail to deserialize.
	 */
	private static final long serialVersionUID = -3320471239757548709L;
	
	/**
	 * Transient, so a copy deserialized from an Intent extra has a null context and callers must
	 * supply their own.
	 */
	protected transient Context context;
	protected int followRedirectsLimit;
	protected String username;
	protected String password;
	
	protected String logoffUrl;

	protected String realmPrefix;
	protected String realmSuffix;	
	
	public MCareWisprBehaviour(Context context) {
		// A limit of 0 means redirects are not followed; see isFollowRedirects.
		this.followRedirectsLimit = 0;
		
		this.context = context;

		// Stored credentials are keyed by the concrete subclass, so each behaviour subclass reads
		// its own username and password.
		this.username = WifiPreferences.getUsername(context, this.getClass());
		this.password = WifiPreferences.getPassword(context, this.getClass());

	}
	
	public MCareWisprBehaviour(Context context, String username, String password) {
		this.followRedirectsLimit = 0;
		
		this.context = context;
		this.username = username;
		this.password = password;
	}
	
	/**
	 * Verificar se é rede wifi gerenciada pela instância que está usando o serviço
	 */
	public abstract boolean isOwnSsid(String ssidName);
	
	/**
	 * Verificar se é rede wifi EAP-SIM gerenciada pela instância que está usando o serviço
	 */
	public abstract boolean isEapSimSsid(String ssidName);
	
	/**
	 * método usado para retornar o nome de usuário para autenticação, deve retornar o username com realm quando necessário
	 * exemplo de formatos gerados: 
	 * prefixo/user
	 * user@sufixo
	 * 
	 * @return nome de usuário com realm para autenticação no ambiente
	 */
	public String getAuthUser(){
		// Example: username "user", prefix "pre", suffix "suf" gives "pre/user@suf"; with only the
		// suffix set it gives "user@suf".
		String realmUser = this.username;
		
		// A null or blank username is returned as is, with no realm added. Whitespace-only prefix
		// or suffix counts as unset, but set values are used untrimmed.
		if(realmUser != null && realmUser.trim().length() > 0) {
			
			if(realmPrefix != null && realmPrefix.trim().length() > 0) {
				realmUser = realmPrefix + "/" + realmUser;
			}
			
			if(realmSuffix != null && realmSuffix.trim().length() > 0) {
				realmUser = realmUser + "@" + realmSuffix;				
			}
			
		}
		
		return realmUser;
	}
	
	public Context getContext() {
		return context;
	}
	
	public int getFollowRedirectsLimit() {
		return followRedirectsLimit;
	}

	public String getLogoffUrl() {
		return logoffUrl;
	}

	public String getPassword() {
		return password;
	}

	public String getRealmPrefix() {
		return realmPrefix;
	}

	public String getRealmSuffix() {
		return realmSuffix;
	}

	public String getUsername() {
		return username;
	}
	
	public boolean hasCredentials() {
		// Both values must be non-null and contain something other than whitespace.
		return this.username != null && this.username.trim().length() > 0 && this.password != null && this.password.trim().length() > 0;
	}

	public boolean isFollowRedirects() {
		return (followRedirectsLimit > 0);
	}

	public void setFollowRedirectsLimit(int followRedirectsLimit) {
		this.followRedirectsLimit = followRedirectsLimit;
	}

	public void setLogoffUrl(String logoffUrl) {
		this.logoffUrl = logoffUrl;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setRealmPrefix(String realmPrefix) {
		this.realmPrefix = realmPrefix;
	}
	
	public void setRealmSuffix(String realmSuffix) {
		this.realmSuffix = realmSuffix;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
}
