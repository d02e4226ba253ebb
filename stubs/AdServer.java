package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain stand-in for the ad server, on the JDK's own HTTP server, for the example and the tests.
 * GET /api/splash_request answers with FOLDER/splashes.json, where each "{server}" becomes this
 * server's address; any other /api/NAME (an event report) and /track/... (a tracker) answer "ok";
 * any other path serves the file of that name in FOLDER, or 404. Each request is printed as one
 * line and kept in {@link #requests}.
 *
 * Run alone: java stubs/AdServer.java PORT FOLDER
 */
public class AdServer {
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;
	private final File folder;

	public AdServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String line = exchange.getRequestMethod() + " " + URLDecoder.decode(exchange.getRequestURI().toString(),
				StandardCharsets.UTF_8);
		requests.add(line);
		System.out.println("AdServer: " + line);
		byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
		int status = 200;
		File file = new File(folder, path);
		if (path.equals("/api/splash_request")) {
			body = Files.readString(new File(folder, "splashes.json").toPath()).replace("{server}", address())
					.getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/api/") || path.startsWith("/track/")) {
			// an event report or a tracker call: accepted
		} else if (file.isFile()) {
			body = Files.readAllBytes(file.toPath());
		} else {
			status = 404;
			body = new byte[0];
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("AdServer: serving " + args[1] + " at " + server.address());
	}
}
