package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the promo-config servers that DownloadEvent asks, which can't be had here:
 * http://www.appserver.example:8080/myapp/updata_config.db and
 * http://downloads.example/files/myconfig.db. It serves the gzip of the XML config it is given at
 * both paths, on 127.0.0.1 ports 8080 and 80 (the test JVM's hosts file points the two hosts
 * here). By hand: java -cp target/test-classes stubs.PromoServer config.xml
 */
public final class PromoServer {
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private volatile byte[] body;
	/** The paths asked so far, in order. */
	public final List<String> requests = new java.util.Vector<String>();

	public static PromoServer start(String xml) throws IOException {
		PromoServer promo = new PromoServer();
		promo.setConfig(xml);
		promo.listen(8080, "/myapp/updata_config.db");
		promo.listen(80, "/files/myconfig.db");
		return promo;
	}

	/** Serves these bytes as they are, gzip or not, from now on. */
	public void setBody(byte[] bytes) {
		body = bytes;
	}

	public void setConfig(String xml) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(bout)) {
			gz.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		body = bout.toByteArray();
	}

	private void listen(int port, String path) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(path, exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			byte[] out = body;
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		servers.add(server);
	}

	public void close() {
		for (HttpServer server : servers)
			server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
		System.out.println("promo config served on 127.0.0.1:8080 and :80; Ctrl-C stops");
	}
}
