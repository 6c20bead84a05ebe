/*
 * Stand-in for the Twitter API server, which can't be had here. Its own program:
 *   java stubs/twitter/TwitterStubServer.java [port]      (port 18089 by default)
 * It does the OAuth 1.0a three steps and the status updates that twitter4j 4.0.7 sends:
 *   POST oauth/request_token           a request token pair, bound to the oauth_callback
 *   GET  oauth/authenticate|authorize  the sign-in page: redirects to the callback with a verifier
 *   POST oauth/access_token            request token + its verifier -> an access token pair
 *   POST statuses/update.json, statuses/update_with_media.json (multipart)
 *                                      known access token only; keeps the text, answers a status
 *   GET  stub/statuses                 the kept texts, one a line (to check what was posted)
 * Signatures are not checked: it is a stand-in, not a security boundary.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TwitterStubServer {
	private static final SecureRandom RANDOM = new SecureRandom();
	/** request token -> its secret, callback and (once signed in) verifier */
	private static final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
	/** access token -> its secret */
	private static final Map<String, String> accessTokens = new ConcurrentHashMap<>();
	private static final List<String> statuses = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", TwitterStubServer::handle);
		server.start();
		System.out.println("Twitter stand-in listening on http://127.0.0.1:" + port + "/");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = params(exchange);
			switch (path) {
			case "/oauth/request_token":
				requestToken(exchange, params);
				break;
			case "/oauth/authenticate":
			case "/oauth/authorize":
				authenticate(exchange, params);
				break;
			case "/oauth/access_token":
				accessToken(exchange, params);
				break;
			case "/statuses/update.json":
			case "/statuses/update_with_media.json":
				update(exchange, params);
				break;
			case "/stub/statuses":
				synchronized (statuses) {
					send(exchange, 200, "text/plain", String.join("\n", statuses));
				}
				break;
			default:
				error(exchange, 404, 34, "Sorry, that page does not exist.");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			error(exchange, 500, 131, "Internal error.");
		} finally {
			exchange.close();
		}
	}

	private static void requestToken(HttpExchange exchange, Map<String, String> params) throws IOException {
		String callback = params.get("oauth_callback");
		if (callback == null) {
			error(exchange, 401, 32, "Could not authenticate you.");
			return;
		}
		String token = newToken();
		String secret = newToken();
		requestTokens.put(token, new String[] { secret, callback, null });
		send(exchange, 200, "text/plain",
				"oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
	}

	private static void authenticate(HttpExchange exchange, Map<String, String> params) throws IOException {
		String token = params.get("oauth_token");
		String[] entry = token == null ? null : requestTokens.get(token);
		if (entry == null) {
			error(exchange, 401, 89, "Invalid or expired token.");
			return;
		}
		entry[2] = newToken();
		String location = entry[1] + (entry[1].contains("?") ? "&" : "?") + "oauth_token=" + token
				+ "&oauth_verifier=" + entry[2];
		exchange.getResponseHeaders().set("Location", location);
		send(exchange, 302, "text/html", "<a href=\"" + location + "\">Continue</a>");
	}

	private static void accessToken(HttpExchange exchange, Map<String, String> params) throws IOException {
		String token = params.get("oauth_token");
		String[] entry = token == null ? null : requestTokens.get(token);
		if (entry == null || entry[2] == null || !entry[2].equals(params.get("oauth_verifier"))) {
			error(exchange, 401, 89, "Invalid or expired token.");
			return;
		}
		requestTokens.remove(token);
		// The "1-" prefix matches the fixed user_id=1 below, as Twitter's access tokens start with
		// the user's id; every sign-in here yields that same user, screen_name parent.
		String access = "1-" + newToken();
		String secret = newToken();
		accessTokens.put(access, secret);
		send(exchange, 200, "text/plain",
				"oauth_token=" + access + "&oauth_token_secret=" + secret + "&user_id=1&screen_name=parent");
	}

	private static void update(HttpExchange exchange, Map<String, String> params) throws IOException {
		String token = params.get("oauth_token");
		if (token == null || !accessTokens.containsKey(token)) {
			error(exchange, 401, 89, "Invalid or expired token.");
			return;
		}
		String text = params.get("status");
		// There is no length limit and no duplicate check, unlike Twitter, which rejects a status
		// that repeats a recent one (error 187).
		if (text == null || text.isEmpty()) {
			error(exchange, 403, 170, "Missing required parameter: status.");
			return;
		}
		long id;
		synchronized (statuses) {
			statuses.add(text);
			// Ids count up from 1 in posting order and restart with the process, unlike Twitter's
			// large time-based ids.
			id = statuses.size();
		}
		// Uses the JVM's default time zone, so the offset is not always +0000 as in Twitter's
		// created_at.
		String createdAt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
		// Gives only id, id_str, text, created_at and a fixed user, far fewer fields than
		// Twitter's status object.
		send(exchange, 200, "application/json", "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\""
				+ json(text) + "\",\"created_at\":\"" + createdAt
				+ "\",\"user\":{\"id\":1,\"id_str\":\"1\",\"name\":\"parent\",\"screen_name\":\"parent\"}}");
	}

	/** The OAuth header's, the query's and the body's parameters together. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			for (String pair : header.substring(6).split(",")) {
				String[] kv = pair.trim().split("=", 2);
				if (kv.length == 2) {
					params.put(decode(kv[0]), decode(kv[1].replaceAll("^\"|\"$", "")));
				}
			}
		}
		form(exchange.getRequestURI().getRawQuery(), params);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), params);
		} else {
			form(new String(body, StandardCharsets.ISO_8859_1), params);
		}
		return params;
	}

	private static void form(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(decode(kv[0]), kv.length == 2 ? decode(kv[1]) : "");
		}
	}

	/** Keeps the text parts of a multipart body; file parts are read and dropped. */
	private static void multipart(byte[] body, String boundary, Map<String, String> params) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0 || part.contains("filename=")) {
				continue;
			}
			String head = part.substring(0, split);
			int name = head.indexOf("name=\"");
			if (name < 0) {
				continue;
			}
			String key = head.substring(name + 6, head.indexOf('"', name + 6));
			String value = part.substring(split + 4).replaceAll("\r\n$", "");
			params.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static String json(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	private static String newToken() {
		return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
	}

	private static void error(HttpExchange exchange, int status, int code, String message) throws IOException {
		send(exchange, status, "application/json",
				"{\"errors\":[{\"code\":" + code + ",\"message\":\"" + json(message) + "\"}]}");
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
