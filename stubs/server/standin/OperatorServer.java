// Stand-in for the operator's OAuth and services server, for tests and the app's start.
// Serves api.example and oauth.example (any Host header) from the data files in stubs/server/data.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OperatorServer {

	static final String DATA = "stubs/server/data/";
	static final String PREFIX = "/oauth-authorization-server";
	static final long TOKEN_SECONDS = 3600;

	private record Grant(String msisdn, String client, String scope) {
	}

	private record Token(String msisdn, String client, String scope, long expiresAt) {
	}

	private record Hotspot(int id, double latitude, double longitude, String name, String address) {
	}

	private final Map<String, String> secrets = new HashMap<>();
	private final Map<String, String> redirects = new HashMap<>();
	private final Map<String, String> users = new HashMap<>();
	private final List<Hotspot> hotspots = new ArrayList<>();

	private final Map<String, Grant> codes = new ConcurrentHashMap<>();
	private final Map<String, Token> tokens = new ConcurrentHashMap<>();
	private final Set<String> accessProvided = ConcurrentHashMap.newKeySet();

	private HttpServer server;

	public static OperatorServer start(int port) {
		OperatorServer operator = new OperatorServer();
		try {
			operator.load();
			operator.server = Http.serve(port, operator::handle);
		} catch (IOException e) {
			throw new UncheckedIOException("operator stand-in on port " + port, e);
		}
		return operator;
	}

	public void stop() {
		Http.stop(server);
	}

	/** Drops every issued token, as if the operator had revoked them. */
	public void revokeTokens() {
		tokens.clear();
	}

	private void load() throws IOException {
		Properties clients = Http.properties(DATA + "clients.properties");
		for (String key : clients.stringPropertyNames()) {
			if (key.endsWith(".redirect"))
				redirects.put(key.substring(0, key.length() - ".redirect".length()), clients.getProperty(key));
			else
				secrets.put(key, clients.getProperty(key));
		}
		Properties states = Http.properties(DATA + "users.properties");
		for (String msisdn : states.stringPropertyNames())
			users.put(msisdn, states.getProperty(msisdn).trim());
		for (String line : Files.readAllLines(Path.of(DATA + "hotspots.csv"), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split(";", -1);
			hotspots.add(new Hotspot(Integer.parseInt(f[0].trim()), Double.parseDouble(f[1].trim()),
					Double.parseDouble(f[2].trim()), f[3].trim(), f[4].trim()));
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = Http.params(exchange);
		if (path.equals(PREFIX + "/oauth/authorize") && method.equals("GET"))
			authorizePage(exchange, params);
		else if (path.equals(PREFIX + "/oauth/authorize") && method.equals("POST"))
			authorize(exchange, params);
		else if (path.equals(PREFIX + "/oauth/callback") && method.equals("GET"))
			Http.send(exchange, 200, Http.HTML, "<html><head><title>Login</title></head><body><p>Login done.</p></body></html>");
		else if (path.equals(PREFIX + "/oauth/token") && method.equals("POST"))
			token(exchange, params);
		else if (path.startsWith(PREFIX + "/services/") && method.equals("GET"))
			service(exchange, path.substring((PREFIX + "/services/").length()), params);
		else if (path.equals("/services/clusters") && method.equals("GET"))
			clusters(exchange, params);
		else if (path.equals("/services/hotspot") && method.equals("GET"))
			hotspot(exchange, params);
		else
			Http.error(exchange, 404, "not_found");
	}

	// OAuth

	private void authorizePage(HttpExchange exchange, Map<String, String> params) throws IOException {
		String client = params.get("client_id");
		if (client == null || !secrets.containsKey(client) || !redirects.containsKey(client)) {
			Http.error(exchange, 400, "invalid_client");
			return;
		}
		loginPage(exchange, params, null);
	}

	private void loginPage(HttpExchange exchange, Map<String, String> params, String error) throws IOException {
		StringBuilder page = new StringBuilder();
		page.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>Entrar</title></head><body>\n");
		page.append("<h1>Entrar</h1>\n");
		if (error != null)
			page.append("<p class=\"error\">").append(Http.html(error)).append("</p>\n");
		page.append("<form method=\"post\" action=\"").append(PREFIX).append("/oauth/authorize\">\n");
		page.append("<label>Número do celular <input type=\"text\" name=\"msisdn\" value=\"\"></label>\n");
		for (String name : new String[] { "client_id", "state", "scope" })
			page.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
					.append(Http.html(params.getOrDefault(name, ""))).append("\">\n");
		page.append("<input type=\"submit\" value=\"Entrar\">\n</form>\n</body></html>\n");
		Http.send(exchange, 200, Http.HTML, page.toString());
	}

	private void authorize(HttpExchange exchange, Map<String, String> params) throws IOException {
		String client = params.get("client_id");
		String redirect = client == null ? null : redirects.get(client);
		if (redirect == null || !secrets.containsKey(client)) {
			Http.error(exchange, 400, "invalid_client");
			return;
		}
		String msisdn = params.getOrDefault("msisdn", "").trim();
		if (!users.containsKey(msisdn)) {
			loginPage(exchange, params, "Número não cadastrado.");
			return;
		}
		String code = Http.randomToken(12);
		codes.put(code, new Grant(msisdn, client, params.getOrDefault("scope", "")));
		String state = params.get("state");
		String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + Http.encode(code)
				+ (state == null ? "" : "&state=" + Http.encode(state));
		exchange.getResponseHeaders().set("Location", location);
		Http.send(exchange, 302, Http.HTML, "");
	}

	private void token(HttpExchange exchange, Map<String, String> params) throws IOException {
		String client = basicClient(exchange.getRequestHeaders().getFirst("Authorization"));
		if (client == null) {
			Http.error(exchange, 401, "invalid_client");
			return;
		}
		String code = params.get("code");
		Grant grant = code == null ? null : codes.get(code);
		if (!"authorization_code".equals(params.get("grant_type")) || grant == null
				|| !grant.client().equals(client) || !codes.remove(code, grant)) {
			Http.error(exchange, 400, "invalid_grant");
			return;
		}
		String accessToken = Http.randomToken(24);
		tokens.put(accessToken, new Token(grant.msisdn(), client, grant.scope(),
				System.currentTimeMillis() + TOKEN_SECONDS * 1000));
		Http.send(exchange, 200, Http.JSON, "{\"access_token\":" + Http.json(accessToken)
				+ ",\"token_type\":\"bearer\",\"expires_in\":" + TOKEN_SECONDS
				+ ",\"scope\":" + Http.json(grant.scope()) + ",\"client_id\":" + Http.json(client) + "}");
	}

	/** The client id of a valid "Basic base64(client_id:client_secret)" header, else null. */
	private String basicClient(String header) {
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6))
			return null;
		String decoded;
		try {
			decoded = new String(Base64.getDecoder().decode(header.substring(6).replaceAll("\\s", "")),
					StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int colon = decoded.indexOf(':');
		if (colon < 0)
			return null;
		String client = decoded.substring(0, colon);
		String secret = secrets.get(client);
		return secret != null && secret.equals(decoded.substring(colon + 1)) ? client : null;
	}

	// Services behind the bearer token

	private void service(HttpExchange exchange, String name, Map<String, String> params) throws IOException {
		Token token = bearer(exchange.getRequestHeaders().getFirst("Authorization"));
		if (token == null) {
			Http.error(exchange, 401, "invalid_token");
			return;
		}
		String msisdn = token.msisdn();
		switch (name) {
		case "userInfo":
			Http.send(exchange, 200, Http.JSON, "{\"username\":" + Http.json(msisdn) + "}");
			break;
		case "provideWifiAccess":
			if (!msisdn.equals(params.get("msisdn"))) {
				Http.error(exchange, 403, "msisdn_mismatch");
				return;
			}
			accessProvided.add(msisdn);
			Http.send(exchange, 200, Http.JSON, "{\"result\":\"OK\"}");
			break;
		case "getWifiUserStatus":
			String state = users.getOrDefault(msisdn, "P");
			if (state.equals("L") && !accessProvided.contains(msisdn))
				state = "P";
			Http.send(exchange, 200, Http.JSON, "{\"state\":" + Http.json(state) + "}");
			break;
		default:
			Http.error(exchange, 404, "not_found");
		}
	}

	private Token bearer(String header) {
		if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7))
			return null;
		String value = header.substring(7).trim();
		Token token = tokens.get(value);
		if (token != null && token.expiresAt() < System.currentTimeMillis()) {
			tokens.remove(value, token);
			return null;
		}
		return token;
	}

	// Map services

	private void clusters(HttpExchange exchange, Map<String, String> params) throws IOException {
		String mode = params.getOrDefault("mode", "CLUSTER");
		if (!mode.equals("CLUSTER") && !mode.equals("POINT")) {
			Http.error(exchange, 400, "invalid_mode");
			return;
		}
		List<String> quadkeys = new ArrayList<>();
		for (String quadkey : params.getOrDefault("quadkeys", "").split(",")) {
			quadkey = quadkey.trim();
			if (quadkey.isEmpty())
				continue;
			if (!quadkey.matches("[0-3]{1,23}")) {
				Http.error(exchange, 400, "invalid_quadkey");
				return;
			}
			quadkeys.add(quadkey);
		}
		StringBuilder clusters = new StringBuilder();
		for (String quadkey : quadkeys) {
			List<Hotspot> inside = inTile(quadkey);
			if (inside.isEmpty())
				continue;
			if (mode.equals("POINT")) {
				for (Hotspot h : inside)
					cluster(clusters, h.latitude(), h.longitude(), quadkey, h.id(), 1);
			} else {
				double lat = 0, lon = 0;
				for (Hotspot h : inside) {
					lat += h.latitude();
					lon += h.longitude();
				}
				cluster(clusters, lat / inside.size(), lon / inside.size(), quadkey, inside.get(0).id(), inside.size());
			}
		}
		int level = quadkeys.isEmpty() ? 0 : quadkeys.get(0).length();
		Http.send(exchange, 200, Http.JSON, "[{\"zoomLevel\":" + level + ",\"clusters\":[" + clusters + "]}]");
	}

	private static void cluster(StringBuilder sb, double lat, double lon, String quadkey, int id, int count) {
		if (sb.length() > 0)
			sb.append(',');
		sb.append("{\"latitude\":").append(Http.json(coordinate(lat)))
				.append(",\"longitude\":").append(Http.json(coordinate(lon)))
				.append(",\"quadKey\":").append(Http.json(quadkey))
				.append(",\"id\":").append(id)
				.append(",\"numOfPlacemarks\":").append(Http.json(String.valueOf(count))).append('}');
	}

	private static String coordinate(double value) {
		return String.format(Locale.ROOT, "%.7f", value);
	}

	/** Hotspots whose Web Mercator tile at the quadkey's level is the quadkey's tile. */
	private List<Hotspot> inTile(String quadkey) {
		int level = quadkey.length();
		long x = 0, y = 0;
		for (char digit : quadkey.toCharArray()) {
			int d = digit - '0';
			x = (x << 1) | (d & 1);
			y = (y << 1) | (d >> 1);
		}
		List<Hotspot> inside = new ArrayList<>();
		for (Hotspot h : hotspots) {
			if (tileX(h.longitude(), level) == x && tileY(h.latitude(), level) == y)
				inside.add(h);
		}
		return inside;
	}

	static long tileX(double longitude, int level) {
		long size = 1L << level;
		double x = (longitude + 180) / 360;
		return Math.min(size - 1, Math.max(0, (long) Math.floor(x * size)));
	}

	static long tileY(double latitude, int level) {
		long size = 1L << level;
		double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
		double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
		return Math.min(size - 1, Math.max(0, (long) Math.floor(y * size)));
	}

	private void hotspot(HttpExchange exchange, Map<String, String> params) throws IOException {
		String id = params.getOrDefault("id", "").trim();
		for (Hotspot h : hotspots) {
			if (String.valueOf(h.id()).equals(id)) {
				Http.send(exchange, 200, Http.JSON,
						"{\"address\":" + Http.json(h.address()) + ",\"name\":" + Http.json(h.name()) + "}");
				return;
			}
		}
		Http.error(exchange, 404, "not_found");
	}
}
