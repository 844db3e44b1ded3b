// Stand-in for a WISPr 1.0 captive portal, for tests and the app's start.
// Answers the app's probe (appwifi.example) and the portal (portal.example) for any Host header,
// and on HTTPS port 443 the login URL and the log-off URL that MyWisprBehaviour names, with the
// self-signed certificate in stubs/portal.p12 (made once with keytool; the test JVM trusts it).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

public class CaptivePortal {

	private final Map<String, String> passwords = new HashMap<>();
	private final Set<String> loggedIn = ConcurrentHashMap.newKeySet();
	private volatile int redirectHops;
	private volatile boolean plainLogin;
	private String base;
	private HttpServer server;
	private HttpServer secure;

	public static CaptivePortal start(int port) {
		CaptivePortal portal = new CaptivePortal();
		portal.base = "http://portal.example" + (port == 80 ? "" : ":" + port);
		try {
			Properties users = Http.properties(OperatorServer.DATA + "portal-users.properties");
			for (String user : users.stringPropertyNames())
				portal.passwords.put(user, users.getProperty(user));
			portal.server = Http.serve(port, portal::handle);
			HttpsServer https = HttpsServer.create(Http.loopback(443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			portal.secure = Http.serve(https, portal::handle);
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException("captive portal stand-in on ports " + port + " and 443", e);
		}
		return portal;
	}

	public void stop() {
		Http.stop(server);
		Http.stop(secure);
	}

	private static SSLContext tls() throws IOException, GeneralSecurityException {
		char[] password = "standin".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Path.of("stubs/portal.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, password);
		// Robolectric puts Conscrypt first among the JVM's providers; the JDK's own TLS engine then
		// fails to start (it takes EC parameters from Conscrypt), so the portal's TLS is Conscrypt's.
		SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
		tls.init(managers.getKeyManagers(), null, null);
		return tls;
	}

	/** How many meta-refresh pages (with a Location header) come before the WISPr page. */
	public void setRedirectHops(int n) {
		redirectHops = Math.max(0, n);
	}

	/** Whether the WISPr page gives a plain-HTTP login URL instead of the HTTPS one. */
	public void setPlainLogin(boolean plain) {
		plainLogin = plain;
	}

	public void logOutAll() {
		loggedIn.clear();
	}

	public boolean isLoggedIn() {
		return !loggedIn.isEmpty();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String client = exchange.getRemoteAddress().getAddress().getHostAddress();
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = Http.params(exchange);
		if (path.equals("/") && method.equals("GET"))
			probe(exchange, client, 0);
		else if (path.matches("/hop/[0-9]{1,6}") && method.equals("GET"))
			probe(exchange, client, Integer.parseInt(path.substring(5)));
		else if (path.equals("/login") && method.equals("POST"))
			login(exchange, client, params);
		else if (path.matches("(/sci)?/logoff") && method.equals("GET")) {
			loggedIn.remove(client);
			page(exchange, "Sessão encerrada", "<LogoffReply><MessageType>130</MessageType>"
					+ "<ResponseCode>150</ResponseCode></LogoffReply>");
		} else
			Http.send(exchange, 404, Http.TEXT, "not found");
	}

	private void probe(HttpExchange exchange, String client, int hop) throws IOException {
		int hops = redirectHops;
		if (loggedIn.contains(client))
			Http.send(exchange, 200, Http.TEXT, "CONNECTED");
		else if (hop > hops)
			Http.send(exchange, 404, Http.TEXT, "not found");
		else if (hop < hops) {
			String next = base + "/hop/" + (hop + 1);
			exchange.getResponseHeaders().set("Location", next);
			Http.send(exchange, 200, Http.HTML, "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">"
					+ "<meta http-equiv=\"refresh\" content=\"0; url=" + next + "\"><title>Redirecionando</title></head>"
					+ "<body><a href=\"" + next + "\">Continuar</a></body></html>\n");
		} else
			page(exchange, "Wi-Fi", "<Redirect><AccessProcedure>1.0</AccessProcedure>"
					+ "<AccessLocation>standin-rio-01</AccessLocation><LocationName>Wi-Fi Exemplo Rio</LocationName>"
					+ "<LoginURL>" + (plainLogin ? base : "https://portal.example") + "/login</LoginURL><MessageType>100</MessageType>"
					+ "<ResponseCode>0</ResponseCode></Redirect>");
	}

	private void login(HttpExchange exchange, String client, Map<String, String> params) throws IOException {
		String user = params.get("UserName");
		String password = params.get("Password");
		if (user != null && password != null && password.equals(passwords.get(user))) {
			loggedIn.add(client);
			page(exchange, "Conectado", "<AuthenticationReply><MessageType>120</MessageType>"
					+ "<ResponseCode>50</ResponseCode><LogoffURL>" + base + "/logoff</LogoffURL></AuthenticationReply>");
		} else
			page(exchange, "Falha no login", "<AuthenticationReply><MessageType>120</MessageType>"
					+ "<ResponseCode>100</ResponseCode><ReplyMessage>Usuario ou senha invalidos</ReplyMessage>"
					+ "</AuthenticationReply>");
	}

	/** An HTML page carrying the WISPr XML inside a comment. */
	private static void page(HttpExchange exchange, String title, String xml) throws IOException {
		Http.send(exchange, 200, Http.HTML, "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + title
				+ "</title></head><body>\n<h1>" + title + "</h1>\n"
				+ "<!--<WISPAccessGatewayParam>" + xml + "</WISPAccessGatewayParam>-->\n</body></html>\n");
	}
}
