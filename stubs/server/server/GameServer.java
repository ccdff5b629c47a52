/*
 * Stand-in for the game server (not available here), compiled with the tests. It serves a folder
 * of pictures: GET /search?q=words lists, a name a line, the pictures whose names hold every word;
 * GET /pictures/<name> sends one; POST /master (name, set) accepts a name of letters, digits and
 * spaces with a short HTML line that counts the masters of that set, and refuses others with 400.
 * Run alone: java -cp target/test-classes server.GameServer <folder> <port>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GameServer {
	private final HttpServer http;
	private final File pictures;
	private final Map<String, Integer> masters = new HashMap<>();

	/** Starts serving the pictures of the folder on the port, 0 for a free one. */
	public GameServer(File pictures, int port) throws IOException {
		this.pictures = pictures;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/search", this::search);
		http.createContext("/pictures/", this::picture);
		http.createContext("/master", this::master);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		System.out.println(new GameServer(new File(args[0]), Integer.parseInt(args[1])).url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	private static Map<String, String> form(String text) {
		Map<String, String> values = new HashMap<>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			String[] parts = pair.split("=", 2);
			values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
					parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return values;
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private void search(HttpExchange exchange) throws IOException {
		String[] words = form(exchange.getRequestURI().getRawQuery()).getOrDefault("q", "").toLowerCase().trim().split("\\s+");
		String[] names = pictures.list();
		Arrays.sort(names);
		StringBuilder found = new StringBuilder();
		for (String name : names) {
			if (Arrays.stream(words).allMatch(name.toLowerCase()::contains))
				found.append(name).append('\n');
		}
		reply(exchange, 200, found.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void picture(HttpExchange exchange) throws IOException {
		File file = new File(pictures, new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile())
			reply(exchange, 200, Files.readAllBytes(file.toPath()));
		else
			reply(exchange, 404, new byte[0]);
	}

	private void master(HttpExchange exchange) throws IOException {
		Map<String, String> values = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String name = values.getOrDefault("name", "");
		String set = values.getOrDefault("set", "");
		if (!"POST".equals(exchange.getRequestMethod()) || !name.matches("[A-Za-z0-9 ]+")) {
			reply(exchange, 400, new byte[0]);
			return;
		}
		int count;
		synchronized (masters) {
			count = masters.merge(set, 1, Integer::sum);
		}
		reply(exchange, 200, ("<b>" + name + "</b> is master number " + count + " of " + set).getBytes(StandardCharsets.UTF_8));
	}
}
