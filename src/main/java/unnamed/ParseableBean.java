package unnamed;

/**
 * Bean que pode ser construído a partir do body de uma requisição HTTP
 */
public interface ParseableBean {

	/**
	 * Realiza o parse do bean de retorno de uma chamada de requisição HTTP
	 */
	ParseableBean parse(String body);
}
