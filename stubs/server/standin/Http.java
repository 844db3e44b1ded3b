// Stand-in helpers shared by the operator's server and captive portal stand-ins (tests and the app's start).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Http {

	static final String JSON = "application/json; charset=UTF-8";
	static final String HTML = "text/html; charset=UTF-8";
	static final String TEXT = "text/plain; charset=UTF-8";

	private static final SecureRandom RANDOM = new SecureRandom();

	private Http() {
	}

	static InetSocketAddress loopback(int port) {
		return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
	}

	/** Binds to 127.0.0.1 only and serves every path with one handler on daemon threads. */
	static HttpServer serve(int port, HttpHandler handler) throws IOException {
		return serve(HttpServer.create(loopback(port), 0), handler);
	}

	static HttpServer serve(HttpServer server, HttpHandler handler) {
		int port = server.getAddress().getPort();
		ExecutorService executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-" + port);
			t.setDaemon(true);
			return t;
		});
		server.createContext("/", exchange -> {
			try {
				handler.handle(exchange);
			} catch (RuntimeException e) {
				if (exchange.getResponseCode() == -1)
					send(exchange, 500, TEXT, "internal error: " + e);
			} finally {
				exchange.close();
			}
		});
		server.setExecutor(executor);
		server.start();
		return server;
	}

	static void stop(HttpServer server) {
		server.stop(0);
		((ExecutorService) server.getExecutor()).shutdownNow();
	}

	static Properties properties(String path) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(Path.of(path), StandardCharsets.UTF_8)) {
			properties.load(reader);
		}
		return properties;
	}

	/** Decodes a query string or url-encoded form; the first value of a name wins. */
	static Map<String, String> params(String raw) {
		Map<String, String> params = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty())
			return params;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			params.putIfAbsent(name, value);
		}
		return params;
	}

	/** Query parameters, plus form parameters from the body when there is one. */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
		try (InputStream in = exchange.getRequestBody()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			params(body.trim()).forEach(params::putIfAbsent);
		}
		return params;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String randomToken(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	/** A JSON string literal, quotes included. */
	static String json(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029')
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	static String html(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Cache-Control", "no-store");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	static void error(HttpExchange exchange, int status, String error) throws IOException {
		send(exchange, status, JSON, "{\"error\":" + json(error) + "}");
	}
}
