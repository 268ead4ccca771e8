/*
 * Stand-in for the app portal that the cover screen asks for its "more games" list. It answers
 * every page under /baby/ that ends in ".php" with the list in stubs/portal/games.xml. start()
 * points the JVM's HTTP proxy at it, so the portal URLs in the app reach it unchanged.
 */
package portal;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PortalServer {

	public static final String DATA_FILE = "stubs/portal/games.xml";

	private final HttpServer server;

	private PortalServer(HttpServer server) {
		this.server = server;
	}

	/** Starts on a free port of 127.0.0.1 and sets http.proxyHost and http.proxyPort to it. */
	public static PortalServer start() throws IOException {
		final byte[] page = Files.readAllBytes(Paths.get(DATA_FILE));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/baby/", exchange -> {
			if (!exchange.getRequestURI().getPath().endsWith(".php")) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(200, page.length);
				try (OutputStream body = exchange.getResponseBody()) {
					body.write(page);
				}
			}
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return new PortalServer(server);
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
