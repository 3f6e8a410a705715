package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import static stubs.StubServer.obj;

/**
 * Stands in for the app-recommendation servers of com.quararex.recommend / unnamed: the API on
 * api.recommend.example (applist, appdetail, packagelist, queryNotify, dreport, uibucket, ulog), the
 * app-inventory upload on r.recommend.example, icons on res.example, screenshots and APKs on
 * res.m.recommend.example and the web list on h5.example. The catalogue, notices and the UI bucket
 * rule come from stubs/server/apps.txt (or the file named by -Dstubs.apps). API calls post a form
 * whose session (and username, channelid when given) are 3DES hex under the client's key; a call
 * that fails that check gets HTTP 400. Uploads are gzip of 3DES-encrypted JSON.
 */
public class RecommendServer implements HttpHandler {

	static final String KEY = "ENCRYPTION_KEY_PLACEHOLDER", LOG_KEY = "YOUR_ENCRYPTION_KEY_HERE",
			INVENTORY_KEY = "REPLACE_WITH_24_BYTE_KEY";
	static final int TOP = 2, APK_KB = 48;
	static final List<String> REPORT_STATUS = Arrays.asList("download", "update", "install", "uninstall", "update_install");
	static final Pattern ICON = Pattern.compile("/icon/(\\d+)\\.png"), SHOT = Pattern.compile("/shot/(\\d+)_(\\d+)\\.png"),
			APK = Pattern.compile("/apk/(\\d+)_(\\d+)\\.apk");

	static final class App {
		String id, name, pkg, versionName, author, language, slogan, desc;
		int versionCode, sortNo, shots;
		long created, downloads;
	}

	static final long started = System.currentTimeMillis();
	static final Map<String, App> apps = new LinkedHashMap<String, App>();
	/** {sent (s), message, url}, oldest first */
	static final List<String[]> notices = new ArrayList<String[]>();
	/** the download reports and the decrypted uploads received, oldest first */
	static final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	static final List<Object> uploads = new ArrayList<Object>();
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static String minHtml5 = "4.0", pageVersion = "2000";

	static {
		try {
			load();
		} catch (IOException e) {
			throw new IllegalStateException("recommend stand-in data: " + e, e);
		}
	}

	static void load() throws IOException {
		Path file = Paths.get(System.getProperty("stubs.apps", "stubs/server/apps.txt"));
		InputStream in = Files.exists(file) ? Files.newInputStream(file) : RecommendServer.class.getResourceAsStream("/apps.txt");
		if (in == null)
			throw new FileNotFoundException(file.toString());
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split("\\|", -1);
				if (f[0].equals("app")) {
					App a = new App();
					a.id = f[1];
					a.name = f[2];
					a.pkg = f[3];
					a.versionCode = Integer.parseInt(f[4]);
					a.versionName = f[5];
					a.sortNo = Integer.parseInt(f[6]);
					a.author = f[7];
					a.language = f[8];
					a.created = started - (long) (Double.parseDouble(f[9]) * 86400000);
					a.downloads = Long.parseLong(f[10]);
					a.shots = Integer.parseInt(f[11]);
					a.slogan = f[12];
					a.desc = f[13];
					apps.put(a.id, a);
				} else if (f[0].equals("notice")) {
					long sent = (started - (long) (Double.parseDouble(f[1]) * 86400000)) / 1000;
					notices.add(new String[] { String.valueOf(sent), f[2], f[3] });
				} else if (f[0].equals("bucket")) {
					minHtml5 = f[1];
					pageVersion = f[2];
				}
			}
		}
	}

	/** Tests' hook: the least Android version that the UI bucket sends to the web list. */
	public static synchronized void setWebListFrom(String version) {
		minHtml5 = version;
	}

	static List<App> sorted() {
		List<App> list = new ArrayList<App>(apps.values());
		list.sort(Comparator.comparingInt((App a) -> a.sortNo));
		return list;
	}

	static String downPath(App a) {
		return "http://res.m.recommend.example/apk/" + a.id + "_" + a.versionCode + ".apk";
	}

	static String created(App a) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(a.created));
	}

	static Map<String, Object> item(App a) {
		return obj("appid", a.id, "appName", a.name, "slogan", a.slogan, "appauthor", a.author, "appSortNO", a.sortNo,
				"appPkgName", a.pkg, "appPkgVersionCode", a.versionCode, "appIconPath", "/icon/" + a.id + ".png",
				"appDownPath", downPath(a), "appCreateTime", created(a));
	}

	// ---- crypto and bodies

	static byte[] decrypt(String key, byte[] data) {
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
					.generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
			return c.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	/** The plain text of a hex value the client encrypted with KEY; null when it is not one. */
	static String decryptHex(String hex) {
		if (hex == null || hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]+"))
			return null;
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		byte[] plain = decrypt(KEY, b);
		return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
	}

	/** What is wrong with the parameters every API call carries, or null. */
	static String badCommon(Map<String, String> p, boolean bundle) {
		if (isEmpty(p.get("appid")) || isEmpty(p.get("sdk_v")) || isEmpty(p.get("v")))
			return "appid, sdk_v and v are required";
		String session = decryptHex(p.get("session"));
		if (session == null || session.split("\\|", -1).length != 3)
			return "bad session";
		if (bundle && (!isEmpty(p.get("username")) && decryptHex(p.get("username")) == null
				|| p.containsKey("channelid") && decryptHex(p.get("channelid")) == null))
			return "bad username or channelid";
		return null;
	}

	static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	// ---- HTTP

	public void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase();
		String path = ex.getRequestURI().getPath();
		if (host.equals("h5.example")) {
			if (path.equals("/" + pageVersion + "/index.html")) {
				ex.getResponseHeaders().set("Cache-Control", "no-cache");
				StubServer.send(ex, 200, "text/html; charset=utf-8", page().getBytes(StandardCharsets.UTF_8));
			} else {
				StubServer.notFound(ex);
			}
		} else if (host.startsWith("res.")) {
			file(ex, host, path);
		} else if (path.equals("/api/ulog")) {
			byte[] body = ex.getRequestBody().readAllBytes();
			StubServer.sendJson(ex, 200, obj("returnCode", upload(host.startsWith("r.") ? INVENTORY_KEY : LOG_KEY, body) ? 0 : 1));
		} else if (host.startsWith("api.")) {
			Map<String, String> p = StubServer.params(ex);
			String bad = badCommon(p, !path.equals("/api/uibucket"));
			Object answer = bad == null ? answer(path, p) : obj("code", -400, "message", bad);
			if (answer == null)
				StubServer.notFound(ex);
			else
				StubServer.sendJson(ex, bad == null ? 200 : 400, answer);
		} else {
			StubServer.notFound(ex);
		}
	}

	static synchronized Object answer(String path, Map<String, String> p) {
		switch (path) {
		case "/api/applist": {
			List<Object> top = new ArrayList<Object>(), others = new ArrayList<Object>();
			for (App a : sorted())
				(top.size() < TOP ? top : others).add(item(a));
			return obj("topData", top, "others", others);
		}
		case "/api/appdetail": {
			App a = apps.get(p.get("dappid"));
			if (a == null)
				return null;
			StringBuilder shots = new StringBuilder();
			for (int i = 1; i <= a.shots; i++)
				shots.append(i > 1 ? ";" : "").append("/shot/").append(a.id).append('_').append(i).append(".png");
			Map<String, Object> d = item(a);
			d.remove("slogan");
			d.put("appDesc", a.desc);
			d.put("appPicturePath", shots.toString());
			d.put("appDownNum", a.downloads);
			d.put("appSize", String.format("%.1fKB", apk(a).length / 1024.0));
			d.put("appPkgVersionName", a.versionName);
			d.put("appLanguage", a.language);
			return obj("AppDataDetail", d);
		}
		case "/api/packagelist": {
			List<Object> data = new ArrayList<Object>();
			for (App a : sorted())
				data.add(obj("appPkgName", a.pkg));
			return obj("data", data);
		}
		case "/api/queryNotify": {
			// the newest notice newer than the one the client has seen (its timestamp, in seconds)
			long seen = StubServer.num(p.get("timestamp"), 0);
			for (int i = notices.size() - 1; i >= 0; i--)
				if (Long.parseLong(notices.get(i)[0]) > seen)
					return obj("resultCode", 0, "timestamp", notices.get(i)[0], "msg", notices.get(i)[1], "url", notices.get(i)[2]);
			return obj("resultCode", 0, "timestamp", String.valueOf(seen), "msg", "", "url", "");
		}
		case "/api/dreport": {
			boolean ok = REPORT_STATUS.contains(p.get("status")) && ("1".equals(p.get("result")) || "0".equals(p.get("result")));
			if (ok)
				reports.add(p);
			return obj("returnCode", ok ? 0 : 1);
		}
		case "/api/uibucket": {
			boolean html5 = compareVersions(p.get("osVersion"), minHtml5) >= 0;
			return obj("bucket", html5 ? "html5" : "native", "version", html5 ? pageVersion : "");
		}
		default:
			return null;
		}
	}

	/** Compares dotted versions by number ("15" > "4.4" > "4.0.3"); a missing version is the lowest. */
	static int compareVersions(String a, String b) {
		if (isEmpty(a))
			return -1;
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = StubServer.num(i < x.length ? x[i] : "0", 0) - StubServer.num(i < y.length ? y[i] : "0", 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	/** Reads an upload (gzip of the 3DES text "[{header:{..}, click|apps:[..]}]"); true when it decrypts and parses. */
	static boolean upload(String key, byte[] body) {
		try {
			byte[] plain = decrypt(key, new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes());
			if (plain == null)
				return false;
			Object v = new Json(new String(plain, StandardCharsets.UTF_8)).parse();
			if (!(v instanceof List) || ((List<?>) v).isEmpty())
				return false;
			String list = key.equals(LOG_KEY) ? "click" : "apps";
			for (Object o : (List<?>) v)
				if (!(o instanceof Map) || !(((Map<?, ?>) o).get("header") instanceof Map) || !(((Map<?, ?>) o).get(list) instanceof List))
					return false;
			synchronized (RecommendServer.class) {
				uploads.add(v);
			}
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	/** Icons, screenshots and APKs (GET, with "Range: bytes=n-" continuing an APK). */
	static void file(HttpExchange ex, String host, String path) throws IOException {
		Matcher icon = ICON.matcher(path), shot = SHOT.matcher(path), apk = APK.matcher(path);
		App a;
		if (host.equals("res.example") && icon.matches() && (a = apps.get(icon.group(1))) != null) {
			StubServer.send(ex, 200, "image/png", image(path, a, 72, 72, a.name.substring(0, 1)));
		} else if (shot.matches() && (a = apps.get(shot.group(1))) != null && StubServer.num(shot.group(2), 0) >= 1
				&& StubServer.num(shot.group(2), 0) <= a.shots) {
			StubServer.send(ex, 200, "image/png", image(path, a, 240, 400, shot.group(2)));
		} else if (apk.matches() && (a = apps.get(apk.group(1))) != null && a.versionCode == StubServer.num(apk.group(2), -1)) {
			byte[] b = apk(a);
			String range = ex.getRequestHeaders().getFirst("Range");
			int from = range != null && range.matches("bytes=\\d+-") ? StubServer.num(range.substring(6), 0) : 0;
			if (from >= b.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
				StubServer.send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			if (from > 0)
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			StubServer.send(ex, from > 0 ? 206 : 200, "application/vnd.android.package-archive", Arrays.copyOfRange(b, from, b.length));
			synchronized (RecommendServer.class) {
				a.downloads++;
			}
		} else {
			StubServer.notFound(ex);
		}
	}

	static synchronized byte[] image(String path, App a, int w, int h, String label) throws IOException {
		byte[] png = files.get(path);
		if (png == null)
			files.put(path, png = StubServer.png(w, h, Color.getHSBColor((a.id.hashCode() * 0.137f) % 1f, 0.55f, 0.8f), label));
		return png;
	}

	/** A small package archive: a text AndroidManifest.xml naming the package and version, and filler bytes. */
	static synchronized byte[] apk(App a) {
		String key = "apk:" + a.id + "_" + a.versionCode;
		byte[] b = files.get(key);
		if (b != null)
			return b;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
			manifest.setTime(a.created);
			zip.putNextEntry(manifest);
			zip.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
					+ " package=\"" + a.pkg + "\" android:versionCode=\"" + a.versionCode + "\" android:versionName=\""
					+ a.versionName + "\" />\n").getBytes(StandardCharsets.UTF_8));
			ZipEntry dex = new ZipEntry("classes.dex");
			dex.setTime(a.created);
			zip.putNextEntry(dex);
			byte[] filler = new byte[APK_KB * 1024];
			new Random(a.pkg.hashCode() * 31L + a.versionCode).nextBytes(filler);
			zip.write(filler);
			zip.close();
			files.put(key, b = out.toByteArray());
			return b;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- web list

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** The list page: the catalogue rendered in, WebJS for the screen, downloads through AppSDK. */
	static synchronized String page() {
		StringBuilder rows = new StringBuilder();
		for (App a : sorted())
			rows.append("<li data-id=\"").append(esc(a.id)).append("\" data-name=\"").append(esc(a.name))
					.append("\" data-pkg=\"").append(esc(a.pkg)).append("\" data-vc=\"").append(a.versionCode)
					.append("\" data-url=\"").append(esc(downPath(a))).append("\"><img src=\"http://res.example/icon/")
					.append(esc(a.id)).append(".png\" width=\"48\" height=\"48\"><div class=\"t\"><b onclick=\"more(this)\">")
					.append(esc(a.name)).append("</b><br>").append(esc(a.slogan)).append("<p class=\"d\">").append(esc(a.desc))
					.append("<br>").append(esc(a.author)).append(" · ").append(esc(a.versionName)).append(" · ")
					.append(a.downloads).append("次下载</p></div><a href=\"#\" class=\"s\" onclick=\"return dl(this)\">下载</a></li>\n");
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>精品推荐</title><style>body{margin:0;font:14px sans-serif}ul{list-style:none;margin:0;padding:0}"
				+ "li{display:flex;align-items:center;padding:8px;border-bottom:1px solid #ddd}li img{margin-right:8px}"
				+ ".t{flex:1}.d{display:none;color:#666}.open .d{display:block}"
				+ ".s{padding:4px 10px;background:#41a7ea;color:#fff;text-decoration:none;border-radius:4px}</style></head>\n"
				+ "<body><ul id=\"apps\">\n" + rows + "</ul>\n<script>\n"
				+ "var LABELS = ['已安装', '下载', '更新', '安装'];\n"
				+ "var SDK = window.AppSDK || null;\n"
				+ "function rows() { return document.querySelectorAll('#apps li'); }\n"
				+ "function show(li, n) { li.setAttribute('data-status', n); li.querySelector('.s').textContent = LABELS[n] || LABELS[1]; }\n"
				+ "function dl(a) {\n  var li = a.parentNode, d = li.dataset;\n"
				+ "  if (SDK && li.getAttribute('data-status') != '0') SDK.download(d.id, d.name, d.pkg, parseInt(d.vc, 10), d.url);\n"
				+ "  return false;\n}\n"
				+ "function more(b) { var li = b.parentNode.parentNode; li.className = li.className ? '' : 'open'; }\n"
				+ "window.WebJS = {\n"
				+ "  back: function () {\n    var open = document.querySelector('#apps li.open');\n"
				+ "    if (open) open.className = ''; else if (SDK) SDK.close(0);\n  },\n"
				+ "  getJsVersion: function () { if (SDK) SDK.setJsVersion('" + esc(pageVersion) + "'); return '" + esc(pageVersion) + "'; },\n"
				+ "  setAppStatus: function (pkg, n) {\n    var list = rows();\n"
				+ "    for (var i = 0; i < list.length; i++) if (list[i].dataset.pkg == pkg) show(list[i], n);\n  }\n};\n"
				+ "window.onload = function () {\n  var list = rows();\n"
				+ "  for (var i = 0; i < list.length; i++)\n"
				+ "    show(list[i], SDK ? SDK.getAppStatus(list[i].dataset.pkg, parseInt(list[i].dataset.vc, 10)) : 1);\n"
				+ "  if (SDK) { WebJS.getJsVersion(); SDK.pageReady(); }\n};\n"
				+ "</script></body></html>\n";
	}

	// ---- a small JSON reader for the uploads

	static final class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		Object parse() {
			Object v = value();
			skip();
			if (i != s.length())
				throw new IllegalArgumentException("trailing text at " + i);
			return v;
		}

		void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}

		char next() {
			skip();
			if (i >= s.length())
				throw new IllegalArgumentException("unexpected end");
			return s.charAt(i);
		}

		void expect(char c) {
			if (next() != c)
				throw new IllegalArgumentException("expected " + c + " at " + i);
			i++;
		}

		Object value() {
			char c = next();
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				if (next() == '}') {
					i++;
					return m;
				}
				do {
					String k = string();
					expect(':');
					m.put(k, value());
				} while (next() == ',' && ++i > 0);
				expect('}');
				return m;
			} else if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				if (next() == ']') {
					i++;
					return l;
				}
				do {
					l.add(value());
				} while (next() == ',' && ++i > 0);
				expect(']');
				return l;
			} else if (c == '"') {
				return string();
			}
			Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?|true|false|null").matcher(s).region(i, s.length());
			if (!m.lookingAt())
				throw new IllegalArgumentException("bad value at " + i);
			i = m.end();
			String t = m.group();
			return t.equals("null") ? null : t.equals("true") || t.equals("false") ? (Object) Boolean.valueOf(t) : Double.valueOf(t);
		}

		String string() {
			expect('"');
			StringBuilder sb = new StringBuilder();
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c == '\\') {
					c = s.charAt(i++);
					int k = "\"\\/bfnrt".indexOf(c);
					if (c == 'u') {
						sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
						i += 4;
					} else if (k >= 0) {
						sb.append("\"\\/\b\f\n\r\t".charAt(k));
					} else {
						throw new IllegalArgumentException("bad escape at " + i);
					}
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}
	}
}
