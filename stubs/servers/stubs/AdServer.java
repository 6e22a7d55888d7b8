package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad library's servers, which can't be had here: www.sdkhost.example,
 * www.adserver.example and www.adservice.example (the test JVM's hosts file points them at
 * 127.0.0.1, where this listens on port 80 and serves every path). GET /adreq/getAd.action answers
 * the next ad of the inventory it is given (an ad is AdResponseParser's JSON), cycling; an ad's
 * image, and any fixed answer, is served at its path; every request and POST body is recorded.
 * By hand: java -cp target/test-classes stubs.AdServer ad1.json ad2.json ...
 */
public final class AdServer {
	private final HttpServer server;
	private final List<String> ads = new ArrayList<String>();
	private final Map<String, byte[]> fixed = new HashMap<String, byte[]>();
	private final List<String[]> posts = new ArrayList<String[]>();
	private final List<String> requests = new ArrayList<String>();
	private int next;

	private AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static AdServer start() throws IOException {
		return new AdServer();
	}

	/** Adds an ad to the inventory; a non-null imagePath is then served with image. */
	public synchronized void addAd(String json, String imagePath, byte[] image) {
		ads.add(json);
		if (imagePath != null)
			fixed.put(imagePath, image);
	}

	/** A fixed answer for this path, GET or POST. */
	public synchronized void serve(String path, byte[] body) {
		fixed.put(path, body);
	}

	/** {path, body} of every POST received, in order. */
	public synchronized List<String[]> posts() {
		return new ArrayList<String[]>(posts);
	}

	/** path+query of every request received, in order. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		boolean post = "POST".equals(exchange.getRequestMethod());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		byte[] out;
		synchronized (this) {
			requests.add(query == null ? path : path + "?" + query);
			if (post)
				posts.add(new String[] { path, body });
			if (fixed.containsKey(path))
				out = fixed.get(path);
			else if (path.equals("/adreq/getAd.action") && !ads.isEmpty())
				out = ads.get(next++ % ads.size()).getBytes(StandardCharsets.UTF_8);
			else
				out = post ? new byte[0] : null;
		}
		exchange.sendResponseHeaders(out == null ? 404 : 200, out == null || out.length == 0 ? -1 : out.length);
		if (out != null && out.length > 0)
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		AdServer ads = start();
		for (String file : args)
			ads.addAd(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), null, null);
		System.out.println("ad servers on 127.0.0.1:80 with " + args.length + " ads; Ctrl-C stops");
	}
}
