package unnamed;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * Objeto de retorno de uma requisição executada pelo HttpFacade
 *
 */
public class HttpResult implements Serializable {

	/**
	 * Body retornado da requisição HTTP
	 */
	public String body;

	/**
	 * Stream retornado da requisição HTTP
	 */
	public InputStream inputStream;

	/**
	 * Objeto ParseableBean retornado da requisição HTTP
	 */
	public ParseableBean bean;

	/**
	 * Código http retornado da requisição HTTP
	 */
	public int statusCode;

	/**
	 * URL da requisição HTTP
	 */
	public String url;

	/**
	 * Todos os headers retornados na requisição HTTP
	 */
	public Map<String, String> headers;

}
