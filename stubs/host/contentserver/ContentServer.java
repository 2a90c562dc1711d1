/*
 * Stand-in for the app's content server (the *.example hosts that MusicListAdapter and
 * HttpDownloader name): a small HTTP file server on this machine that serves a folder by path,
 * with 404 for what isn't there. While it runs, the JVM's http.proxyHost and http.proxyPort point
 * the app's URLs, kept as written, at it.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class ContentServer {
	private final HttpServer server;

	public ContentServer(final File root) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> serve(exchange, new File(root, exchange.getRequestURI().getPath())));
		server.start();
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private static void serve(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	// The proxy settings stay, so the app's requests now find no server.
	public void stop() {
		server.stop(0);
	}
}
