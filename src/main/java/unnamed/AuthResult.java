/*
 * Pairs the status string of an authentication attempt with an optional log-off URL, and maps that
 * status to success or failure.
 */
package unnamed;

/**
 * Usada para retornar o resultado da autenticação para o usuário 
 */
public class AuthResult {
	
	protected String result;
	protected String logOffUrl;
	
	public AuthResult(String result,String logOffUrl) {
		this.result = result;
		this.logOffUrl = logOffUrl;
	}
	
	public String getResult() {
		return result;
	}
	/**
	 * Calls equals on result, so result must be non-null here; only LOGIN_SUCCEEDED and
	 * ALREADY_CONNECTED count as success, and any other status, such as ERROR or INVALID_RESPONSE,
	 * is a failure.
	 */
	public boolean isSuccess() {
		return result.equals(AuthStatus.LOGIN_SUCCEEDED) || result.equals(AuthStatus.ALREADY_CONNECTED);
	}
	public String getLogOffUrl() {
		return logOffUrl;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName());
		sb.append("{result: ")
			.append(result)
			.append(", logOffUrl:").append(logOffUrl).append("}");
		return sb.toString();
	}
}
