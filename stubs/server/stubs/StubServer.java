package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for the servers the app talks to over HTTP: one server on 127.0.0.1 port 80 (the app's
 * URLs name no port) that hands each request to the stand-in named by its Host header. Host names
 * resolve to 127.0.0.1 through stubs/hosts (-Djdk.net.hosts.file=stubs/hosts).
 * Tests call start() (idempotent) and stop(); main() starts it and blocks.
 */
public class StubServer {

	/**
	 * Host name (lower case, no port) to the stand-in that answers it. The app-recommendation
	 * stand-in and the passport stand-in add their host names here.
	 */
	static final Map<String, HttpHandler> HOSTS = new HashMap<String, HttpHandler>();

	static {
		HOSTS.put("app.comics.example", new ComicServer());
		HOSTS.put("passport.sso.example", new PassportServer());
		HOSTS.put("api.recommend.example", new RecommendServer());
		HOSTS.put("r.recommend.example", new RecommendServer());
		HOSTS.put("res.example", new RecommendServer());
		HOSTS.put("res.m.recommend.example", new RecommendServer());
		HOSTS.put("h5.example", new RecommendServer());
	}

	private static final String BOUND = "stubs.server.bound";

	private static HttpServer server;
	private static ExecutorService executor;

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		System.setProperty("java.awt.headless", "true");
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			// Bound by a start in this JVM from another class loader (another test sandbox): reuse it.
			if ("true".equals(System.getProperty(BOUND)))
				return;
			throw e;
		}
		s.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				dispatch(ex);
			}
		});
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		s.setExecutor(executor);
		s.start();
		server = s;
		System.setProperty(BOUND, "true");
	}

	public static synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		executor.shutdownNow();
		server = null;
		System.clearProperty(BOUND);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on 127.0.0.1:80, hosts " + HOSTS.keySet());
		Thread.currentThread().join();
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			HttpHandler h = HOSTS.get(host);
			if (h == null)
				notFound(ex);
			else
				h.handle(ex);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	// ---- request helpers

	/** Query parameters and, for a POST, the url-encoded form body; body values win. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			InputStream in = ex.getRequestBody();
			parseForm(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1), p);
		}
		return p;
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		// raw non-ASCII bytes (a value the client did not encode) arrive as ISO-8859-1 chars
		s = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Leading integer of a value, ignoring anything after it ("12s" gives 12); dflt when none. */
	static int num(String s, int dflt) {
		if (s == null)
			return dflt;
		int i = 0;
		if (s.startsWith("-"))
			i = 1;
		while (i < s.length() && Character.isDigit(s.charAt(i)))
			i++;
		try {
			return Integer.parseInt(s.substring(0, i));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	// ---- responses

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	static void notFound(HttpExchange ex) throws IOException {
		sendJson(ex, 404, obj("code", -404, "message", "not found"));
	}

	static void sendJson(HttpExchange ex, int status, Object value) throws IOException {
		StringBuilder sb = new StringBuilder();
		json(sb, value);
		send(ex, status, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** An ordered JSON object from key, value pairs. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Writes maps, collections, numbers, booleans, null and strings as JSON. */
	static void json(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				json(sb, String.valueOf(e.getKey()));
				sb.append(':');
				json(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Collection<?>) v) {
				if (!first)
					sb.append(',');
				first = false;
				json(sb, o);
			}
			sb.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else {
			String s = v.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\')
					sb.append('\\').append(c);
				else if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
			sb.append('"');
		}
	}

	/** A PNG of one colour with a label drawn in the middle (the label is left out where no font loads). */
	static byte[] png(int width, int height, Color color, String label) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		try {
			g.setColor(Color.WHITE);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, height / 6)));
			int w = g.getFontMetrics().stringWidth(label);
			g.drawString(label, (width - w) / 2, height / 2 + g.getFontMetrics().getAscent() / 3);
		} catch (Throwable noFont) {
			// headless host without fonts: the plain colour is enough
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
