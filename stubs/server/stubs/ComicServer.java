/*
 * Answers the app's HTTP requests from in-memory state. load reads the catalogue file once when
 * the class initialises. handle routes each request, under the class lock, to an image, a
 * generated APK or a JSON answer, and the test hooks change users under the same lock. Chapter ids
 * are the comic id times 100 plus the chapter's 1-based position, and page image ids are the
 * chapter id times 100 plus the page, so chapterOfImage recovers both by division. A key issued at
 * login or registration identifies the user on later requests.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubs.StubServer.num;
import static stubs.StubServer.obj;

/**
 * Stands in for the comic server (host app.comics.example): every URL built in
 * com/u17/comic/URL.java (catalogue, lists, search, detail, chapter images, accounts with keys,
 * favourites, read log and last read, tucao, tickets, records, version, update count), the cover,
 * page, slider and face images those answers name, and the update APK. The catalogue comes from
 * stubs/server/comics.txt (or the file named by -Dstubs.data); every answer is computed from the
 * request and that data. Users are not VIP and paid chapters are not bought unless a test sets it
 * (setVip, setPaid); the passport stand-in registers its sessions with addPassportSession.
 */
public class ComicServer implements HttpHandler {

	static final int FREE_FAVS = 20, VIP_FAVS = 100, PAGE_SIZE = 20, RECORDS_PAGE = 10, PAGE_KB = 8;
	static final int VIP_TICKETS = 3, RECHARGE_COINS = 100, CHAPTER_COINS = 10, NO_ID = 100000000;
	static final List<String> RECORD_TYPES = Arrays.asList("recharge", "consume", "ticket_donate", "ticket_get");

	static final class Comic {
		int id, cate, serial, pageType, readOrder, score, tickets;
		long clicks, views;
		String name, author, themes, description;
		final List<Chapter> chapters = new ArrayList<Chapter>();
	}

	static final class Chapter {
		int id, pages, type;
		long release;
		String name;
		Comic comic;
	}

	static final class User {
		int id, ticket, coin;
		long loginTime;
		boolean vip, paid;
		String name, nick, password, site = "", other = "";
		/** comic id to the time (s) the user last listed it (or added it) */
		final Map<Integer, Long> favs = new LinkedHashMap<Integer, Long>();
		/** comic id to {chapter id, image id, page no, time (s)} of the last page read */
		final Map<Integer, long[]> reads = new HashMap<Integer, long[]>();
		/** record type to its entries, newest first */
		final Map<String, List<Object>> records = new HashMap<String, List<Object>>();
	}

	static final class Tucao {
		int id, imageId, userId, color, back, x, y, w, h;
		long created;
		String content, nick;
	}

	static final long started = now();
	static final Map<Integer, Comic> comics = new LinkedHashMap<Integer, Comic>();
	static final Map<Integer, Chapter> chapters = new HashMap<Integer, Chapter>();
	/** by username; passport users by "sdo:" + account */
	static final Map<String, User> users = new LinkedHashMap<String, User>();
	static final Map<String, User> keys = new HashMap<String, User>();
	/** image id to its tucao, ascending ids */
	static final Map<Integer, List<Tucao>> tucaos = new HashMap<Integer, List<Tucao>>();
	/** passport session id to account, filled by the passport stand-in */
	static final Map<String, String> sessions = new HashMap<String, String>();
	static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	static final SecureRandom random = new SecureRandom();
	static final Pattern IMAGE = Pattern.compile("/img/(cover|slider|page|face)/(\\d+)\\.png");
	static final Pattern LOG_COMIC = Pattern.compile("\"c(\\d+)\"\\s*:\\s*\\{([^}]*)\\}");
	static final Pattern LOG_IMAGE = Pattern.compile("\"i(\\d+)\"\\s*:\\s*\"(\\d+)_(\\d+)\"");
	static int nextUserId = 1001, nextTucaoId = 1, nextLogId = 1;
	/** "http://" + the request's Host, for the absolute URLs in answers; set under the class lock */
	static String base;

	static {
		try {
			load();
		} catch (IOException e) {
			throw new IllegalStateException("comic stand-in data: " + e, e);
		}
	}

	// ---- test hooks

	/** Makes a user VIP (VIP-early chapters open, monthly tickets granted) or takes it back. */
	public static synchronized void setVip(String username, boolean vip) {
		for (User u : find(username)) {
			if (vip && !u.vip) {
				u.ticket += VIP_TICKETS;
				record(u, "ticket_get", obj("type_name", "VIP月票", "change_ticket", String.valueOf(VIP_TICKETS),
						"create_time", String.valueOf(now())));
			}
			u.vip = vip;
		}
	}

	/** Makes a user paid (a recharge, then the paid chapters bought) or takes it back. */
	public static synchronized void setPaid(String username, boolean paid) {
		for (User u : find(username)) {
			if (paid && !u.paid) {
				u.coin += RECHARGE_COINS;
				record(u, "recharge", obj("rmb", String.valueOf(RECHARGE_COINS / 10), "log_id", String.valueOf(nextLogId++),
						"success_time", String.valueOf(now())));
				for (Chapter ch : chapters.values())
					if (isPaid(ch)) {
						u.coin -= CHAPTER_COINS;
						record(u, "consume", obj("message", "购买 " + ch.comic.name + " " + ch.name,
								"change_coin", String.valueOf(-CHAPTER_COINS), "create_time", String.valueOf(now())));
					}
			}
			u.paid = paid;
		}
	}

	/** For the passport stand-in: a session id it issued for an account, accepted by sdo_login_3_4.php. */
	public static synchronized void addPassportSession(String sessionId, String account) {
		sessions.put(sessionId, account);
	}

	// ---- data

	static void load() throws IOException {
		Path file = Paths.get(System.getProperty("stubs.data", "stubs/server/comics.txt"));
		InputStream in = Files.exists(file) ? Files.newInputStream(file) : ComicServer.class.getResourceAsStream("/comics.txt");
		if (in == null)
			throw new FileNotFoundException(file.toString());
		Comic comic = null;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split("\\|", -1);
				if (f[0].equals("comic")) {
					comic = new Comic();
					comic.id = Integer.parseInt(f[1]);
					comic.name = f[2];
					comic.author = f[3];
					comic.cate = Integer.parseInt(f[4]);
					comic.themes = f[5];
					comic.serial = Integer.parseInt(f[6]);
					comic.pageType = Integer.parseInt(f[7]);
					comic.readOrder = Integer.parseInt(f[8]);
					comic.clicks = Long.parseLong(f[9]);
					comic.score = Integer.parseInt(f[10]);
					comic.description = f[11];
					comics.put(comic.id, comic);
				} else if (f[0].equals("chapter")) {
					Chapter ch = new Chapter();
					ch.comic = comic;
					ch.id = comic.id * 100 + comic.chapters.size() + 1;
					ch.name = f[1];
					ch.pages = Integer.parseInt(f[2]);
					ch.type = Integer.parseInt(f[3]);
					ch.release = started - (long) (Double.parseDouble(f[4]) * 86400);
					comic.chapters.add(ch);
					chapters.put(ch.id, ch);
				} else if (f[0].equals("user")) {
					newUser(f[1], f[1], f[2], f[3]);
				} else if (f[0].equals("tucao")) {
					addTucao(users.get(f[4]), Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]),
							40 + 24 * f[5].length(), 40, 0, 0, f[5]);
				}
			}
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static List<Chapter> released(Comic c) {
		List<Chapter> list = new ArrayList<Chapter>();
		for (Chapter ch : c.chapters)
			if (ch.release <= now())
				list.add(ch);
		return list;
	}

	static long lastUpdate(Comic c) {
		long t = 0;
		for (Chapter ch : released(c))
			t = Math.max(t, ch.release);
		return t;
	}

	/** A paid chapter: type 2 in a comic of page type 1 or 2 (as AppContextUtil.getChapterType reads it). */
	static boolean isPaid(Chapter ch) {
		return (ch.comic.pageType == 1 || ch.comic.pageType == 2) && ch.type == 2;
	}

	/** VIP-early: a type 0 chapter of a page type 3 comic, released less than seven days ago. */
	static boolean isVipEarly(Chapter ch) {
		return ch.comic.pageType == 3 && ch.type == 0 && now() - ch.release < 7 * 86400;
	}

	static boolean canRead(User u, Chapter ch) {
		if (isPaid(ch))
			return u != null && u.paid;
		return !isVipEarly(ch) || u != null && u.vip;
	}

	static Chapter chapterOfImage(int imageId) {
		Chapter ch = chapters.get(imageId / 100);
		int page = imageId % 100;
		return ch != null && page >= 1 && page <= ch.pages && ch.release <= now() ? ch : null;
	}

	static List<Tucao> tucaoOf(int imageId) {
		List<Tucao> list = tucaos.get(imageId);
		return list == null ? Collections.<Tucao>emptyList() : list;
	}

	static long comicTucao(Comic c) {
		long n = 0;
		for (Chapter ch : c.chapters)
			for (int p = 1; p <= ch.pages; p++)
				n += tucaoOf(ch.id * 100 + p).size();
		return n;
	}

	static long favCount(Comic c) {
		long n = 0;
		for (User u : users.values())
			if (u.favs.containsKey(c.id))
				n++;
		return n;
	}

	static List<User> find(String username) {
		List<User> list = new ArrayList<User>();
		for (User u : users.values())
			if (u.name.equals(username))
				list.add(u);
		return list;
	}

	static User newUser(String mapKey, String name, String password, String nick) {
		User u = new User();
		u.id = nextUserId++;
		u.name = name;
		u.password = password;
		u.nick = nick;
		users.put(mapKey, u);
		return u;
	}

	static Tucao addTucao(User u, int imageId, int x, int y, int w, int h, int color, int back, String content) {
		Tucao t = new Tucao();
		t.id = nextTucaoId++;
		t.imageId = imageId;
		t.userId = u.id;
		t.nick = u.nick;
		t.x = x;
		t.y = y;
		t.w = w;
		t.h = h;
		t.color = color;
		t.back = back;
		t.content = content;
		t.created = now();
		List<Tucao> list = tucaos.get(imageId);
		if (list == null)
			tucaos.put(imageId, list = new ArrayList<Tucao>());
		list.add(t);
		return t;
	}

	static Tucao findTucao(int id) {
		for (List<Tucao> list : tucaos.values())
			for (Tucao t : list)
				if (t.id == id)
					return t;
		return null;
	}

	static void record(User u, String type, Object entry) {
		List<Object> list = u.records.get(type);
		if (list == null)
			u.records.put(type, list = new ArrayList<Object>());
		list.add(0, entry);
	}

	static String issueKey(User u) {
		String key = new java.math.BigInteger(96, random).toString(36);
		keys.put(key, u);
		u.loginTime = now();
		return key;
	}

	static String cover(Comic c) {
		return base + "/img/cover/" + c.id + ".png";
	}

	static Map<String, Object> brief(Comic c) {
		return obj("name", c.name, "comic_id", c.id, "cover", cover(c));
	}

	/** The items of one page (page from 1) of a list. */
	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.min(all.size(), (Math.max(1, page) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	static Comparator<Comic> order(int sort) {
		ToLongFunction<Comic> key;
		switch (sort) {
		case 1: key = c -> released(c).size(); break;
		case 4: key = ComicServer::favCount; break;
		case 5: key = c -> c.score; break;
		case 7: key = c -> c.views; break;
		case 9: key = c -> c.clicks + c.views; break;
		case 20: key = ComicServer::comicTucao; break;
		case 23: key = c -> c.tickets; break;
		default: key = ComicServer::lastUpdate; break;
		}
		return Comparator.comparingLong(key).reversed()
				.thenComparing(Comparator.<Comic>comparingLong(c -> c.clicks + c.views).reversed());
	}

	static List<Map<String, Object>> briefs(List<Comic> list) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Comic c : list)
			out.add(brief(c));
		return out;
	}

	static Map<String, Object> needLogin() {
		return obj("code", -1, "message", "请先登录");
	}

	// ---- HTTP

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = StubServer.params(ex);
		byte[] bytes = null;
		String type = "image/png";
		Object answer = null;
		synchronized (ComicServer.class) {
			base = "http://" + ex.getRequestHeaders().getFirst("Host");
			Matcher m = IMAGE.matcher(path);
			if (m.matches()) {
				bytes = image(path, m.group(1), num(m.group(2), -1));
			} else if (path.matches("/pad/apk/comic_\\d+\\.apk")) {
				bytes = apk(num(path.substring(15), 0));
				type = "application/vnd.android.package-archive";
			} else {
				answer = answer(path, p, keys.get(p.containsKey("key") ? p.get("key") : ""));
			}
		}
		if (bytes != null)
			StubServer.send(ex, 200, type, bytes);
		else if (answer != null)
			StubServer.sendJson(ex, 200, answer);
		else
			StubServer.notFound(ex);
	}

	static Object answer(String path, Map<String, String> p, User u) {
		switch (path) {
		case "/pad/comic_127.php": return detail(p, u);
		case "/pad/list.php": return list(p);
		case "/pad/search.php": return search(p);
		case "/pad/hot_keywords.php": return hotKeywords(p);
		case "/pad/recommend.php": return recommend(p);
		case "/pad/slider.php": return slider();
		case "/pad/chapter_127.php": return chapterImages(p, u);
		case "/pad/version.php": return version();
		case "/pad/login.php": return login(p);
		case "/pad/reg.php": return register(p);
		case "/pad/sdo_login_3_4.php": return passportLogin(p);
		case "/pad/fav.php": return u == null ? needLogin() : favourites(p, u);
		case "/pad/last_read.php": return u == null ? needLogin() : lastRead(u);
		case "/pad/image_log.php": return u == null ? needLogin() : imageLog(p, u);
		case "/pad/get_comic_update.php": return u == null ? needLogin() : comicUpdate(u);
		case "/pad/get_tucao.php": return getTucao(p);
		case "/pad/send_tucao.php": return u == null ? needLogin() : sendTucao(p, u);
		case "/pad/edit_tucao.php": return u == null ? needLogin() : editTucao(p, u, false);
		case "/pad/delete_tucao.php": return u == null ? needLogin() : editTucao(p, u, true);
		case "/android/phone/ticket.php": return ticket(p, u);
		case "/android/phone/records.php": return records(p, u);
		default: return null;
		}
	}

	// ---- catalogue

	static Object detail(Map<String, String> p, User u) {
		Comic c = comics.get(num(p.get("comic_id"), 0));
		if (c == null)
			return obj("code", -1, "message", "漫画不存在");
		c.views++;
		List<Object> list = new ArrayList<Object>();
		for (Chapter ch : released(c))
			list.add(obj("chapter_id", ch.id, "image_total", ch.pages, "name", ch.name, "size", ch.pages * PAGE_KB,
					"buyed", isPaid(ch) && canRead(u, ch) ? 1 : 0, "is_view", canRead(u, ch) ? 1 : 0,
					"pass_time", String.valueOf(ch.release), "release_time", String.valueOf(ch.release),
					"type", String.valueOf(ch.type)));
		return obj("code", 1, "comic", obj("name", c.name, "author_name", c.author, "cover", cover(c),
				"theme_ids", c.themes, "read_order", String.valueOf(c.readOrder), "series_status", String.valueOf(c.serial),
				"last_update_time", lastUpdate(c), "description", c.description,
				"click_total", String.valueOf(c.clicks + c.views), "total_tucao", String.valueOf(comicTucao(c)),
				"is_vip", String.valueOf(c.pageType)), "chapter_list", list);
	}

	/** cate, theme and serial filter (99 = all), sort orders, page and size page; total counts all matches. */
	static Object list(Map<String, String> p) {
		int cate = num(p.get("cate"), 99), theme = num(p.get("theme"), 99), serial = num(p.get("serial"), 99);
		List<Comic> found = new ArrayList<Comic>();
		for (Comic c : comics.values())
			if ((cate == 99 || c.cate == cate) && (serial == 99 || c.serial == serial)
					&& (theme == 99 || Arrays.asList(c.themes.split(",")).contains(String.valueOf(theme))))
				found.add(c);
		found.sort(order(num(p.get("sort"), 0)));
		int size = Math.min(100, Math.max(1, num(p.get("size"), PAGE_SIZE)));
		return obj("total", found.size(), "data", briefs(page(found, num(p.get("page"), 1), size)));
	}

	static Object search(Map<String, String> p) {
		String q = p.containsKey("q") ? p.get("q").trim().toLowerCase() : "";
		List<Comic> found = new ArrayList<Comic>();
		for (Comic c : comics.values())
			if (!q.isEmpty() && c.name.toLowerCase().contains(q))
				found.add(c);
		found.sort(order(9));
		return obj("total", found.size(), "data", briefs(page(found, num(p.get("page"), 1), PAGE_SIZE)));
	}

	/** The most clicked names, then their authors. */
	static Object hotKeywords(Map<String, String> p) {
		List<Comic> all = new ArrayList<Comic>(comics.values());
		all.sort(order(9));
		Set<String> tags = new LinkedHashSet<String>();
		for (Comic c : all)
			tags.add(c.name);
		for (Comic c : all)
			tags.add(c.author);
		List<Object> out = new ArrayList<Object>();
		for (String t : tags)
			if (out.size() < num(p.get("num"), 12))
				out.add(obj("tag", t));
		return out;
	}

	/** The recommendation tabs: 1 finished, 2 hot, 3 new, 4 ongoing; any other cate by score. */
	static Object recommend(Map<String, String> p) {
		int cate = num(p.get("cate"), 0);
		List<Comic> found = new ArrayList<Comic>();
		for (Comic c : comics.values())
			if (cate == 1 ? c.serial == 1 : cate != 4 || c.serial == 0)
				found.add(c);
		found.sort(order(cate == 2 ? 9 : cate == 3 || cate == 4 ? 0 : 5));
		return briefs(page(found, 1, 8));
	}

	static Object slider() {
		List<Comic> all = new ArrayList<Comic>(comics.values());
		all.sort(order(5));
		List<Object> out = new ArrayList<Object>();
		for (Comic c : page(all, 1, 4))
			out.add(obj("ad_name", c.name, "ad_title", c.description, "ad_url", String.valueOf(c.id),
					"ad_image", base + "/img/slider/" + c.id + ".png"));
		return out;
	}

	static Object chapterImages(Map<String, String> p, User u) {
		Chapter ch = chapters.get(num(p.get("chapter_id"), 0));
		List<Object> data = new ArrayList<Object>();
		if (ch == null || ch.release > now())
			return obj("code", -1, "message", "章节不存在", "data", data);
		if (!canRead(u, ch))
			return obj("code", -2, "message", isPaid(ch) ? "付费章节，购买后才能阅读" : "VIP抢先看章节，VIP会员才能阅读", "data", data);
		for (int i = 1; i <= ch.pages; i++) {
			int id = ch.id * 100 + i;
			data.add(obj("image_id", id, "location", base + "/img/page/" + id + ".png", "total_tucao", tucaoOf(id).size()));
		}
		return obj("code", 1, "data", data);
	}

	/** The version code comes from -Dstubs.versionCode (default 1), so no update is offered to the app. */
	static Object version() {
		int code = num(System.getProperty("stubs.versionCode"), 1);
		return obj("code", code, "name", "1.0." + code, "update_time", started, "update_content", "版本 1.0." + code,
				"apk_url", base + "/pad/apk/comic_" + code + ".apk", "force_update", false, "size", apk(code).length / 1024 + 1);
	}

	static byte[] apk(int code) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(String.valueOf(code).getBytes(StandardCharsets.UTF_8));
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] image(String path, String kind, int id) throws IOException {
		byte[] png = images.get(path);
		if (png != null)
			return png;
		Color color = Color.getHSBColor((id * 0.137f) % 1f, 0.55f, 0.8f);
		if ((kind.equals("cover") || kind.equals("slider")) && comics.containsKey(id)) {
			png = kind.equals("cover") ? StubServer.png(240, 320, color, "#" + id) : StubServer.png(800, 300, color, "#" + id);
		} else if (kind.equals("page") && chapterOfImage(id) != null) {
			png = StubServer.png(600, 900, Color.getHSBColor((id / 100 * 0.137f) % 1f, 0.3f, 0.9f), String.valueOf(id % 100));
		} else if (kind.equals("face")) {
			for (User u : users.values())
				if (u.id == id)
					png = StubServer.png(96, 96, color, "");
		}
		if (png != null)
			images.put(path, png);
		return png;
	}

	// ---- accounts

	static Map<String, Object> account(User u, String key, String message) {
		int max = u.vip ? VIP_FAVS : FREE_FAVS;
		int vipFavs = 0;
		for (Integer id : u.favs.keySet())
			if (comics.get(id).pageType != 0)
				vipFavs++;
		return obj("code", 1, "message", message, "key", key, "user", obj("face", base + "/img/face/" + u.id + ".png",
				"fav_max", max, "group_admin", "0", "group_author", "0", "group_user", u.vip ? "1" : "0",
				"left", max - u.favs.size(), "level", 1, "login_time", (int) u.loginTime, "nickname", u.nick,
				"other_user_id", u.other, "site", u.site, "ticket", u.ticket, "coin", u.coin,
				"total_favorite", String.valueOf(u.favs.size()), "total_vip_favorite", String.valueOf(vipFavs),
				"user_id", String.valueOf(u.id), "username", u.name, "vip_fav_max", VIP_FAVS, "vip_level", u.vip ? 1 : 0));
	}

	/** By username and password (a new key), or by a key issued before. */
	static Object login(Map<String, String> p) {
		if (p.containsKey("username")) {
			User u = users.get(p.get("username"));
			if (u == null || u.password == null || !u.password.equals(p.get("password")))
				return obj("code", -1, "message", "用户名或密码错误");
			return account(u, issueKey(u), "登录成功");
		}
		String key = p.containsKey("key") ? p.get("key") : "";
		User u = keys.get(key);
		if (u == null)
			return obj("code", -2, "message", "登录已失效，请重新登录");
		u.loginTime = now();
		return account(u, key, "登录成功");
	}

	static Object register(Map<String, String> p) {
		String name = p.containsKey("username") ? p.get("username").trim() : "";
		String nick = p.containsKey("nickname") ? p.get("nickname").trim() : "";
		String password = p.containsKey("password") ? p.get("password") : "";
		if (name.isEmpty() || nick.isEmpty() || password.isEmpty())
			return obj("code", -1, "message", "用户名、昵称和密码都不能为空");
		if (users.containsKey(name))
			return obj("code", -2, "message", "用户名已被注册");
		User u = newUser(name, name, password, nick);
		return account(u, issueKey(u), "注册成功");
	}

	/** A session id the passport stand-in issued; the passport account gets its own user (site "sdo"). */
	static Object passportLogin(Map<String, String> p) {
		String account = sessions.get(p.containsKey("session_id") ? p.get("session_id") : "");
		if (account == null)
			return obj("code", -1, "message", "通行证登录失败", "sdo_token", "", "sdo_code", -10250016);
		User u = users.get("sdo:" + account);
		if (u == null) {
			u = newUser("sdo:" + account, account, null, account);
			u.site = "sdo";
			u.other = account;
		}
		Map<String, Object> answer = account(u, issueKey(u), "登录成功");
		answer.put("sdo_token", new java.math.BigInteger(96, random).toString(16));
		answer.put("sdo_code", 0);
		return answer;
	}

	// ---- per user

	static Object favourites(Map<String, String> p, User u) {
		String action = p.containsKey("action") ? p.get("action") : "";
		int max = u.vip ? VIP_FAVS : FREE_FAVS;
		int comicId = num(p.get("comic_id"), 0);
		if (action.equals("add")) {
			if (!comics.containsKey(comicId))
				return obj("code", -2, "message", "漫画不存在");
			if (u.favs.containsKey(comicId))
				return obj("code", -3, "message", "已经收藏过了");
			if (u.favs.size() >= max)
				return obj("code", -4, "message", "收藏已满");
			u.favs.put(comicId, now());
			return obj("code", 1, "message", "收藏成功");
		}
		if (action.equals("delete")) {
			if (u.favs.remove(comicId) == null)
				return obj("code", -2, "message", "没有收藏这部漫画");
			return obj("code", 1, "message", "已取消收藏");
		}
		List<Object> data = new ArrayList<Object>();
		for (Map.Entry<Integer, Long> e : u.favs.entrySet()) {
			Comic c = comics.get(e.getKey());
			List<Chapter> rel = released(c);
			Chapter last = rel.isEmpty() ? null : rel.get(rel.size() - 1);
			long[] read = u.reads.get(c.id);
			Chapter readCh = read == null ? null : chapters.get((int) read[0]);
			// 2: a chapter came out since the user last listed it; 1: its latest chapter is unread.
			int sort = lastUpdate(c) > e.getValue() ? 2 : last != null && readCh != last ? 1 : 0;
			data.add(obj("comic_id", c.id, "cover", cover(c),
					"last_chapter_id", readCh == null ? "0" : String.valueOf(readCh.id),
					"last_chapter_name", readCh == null ? "" : readCh.name, "name", c.name,
					"last_update_chapter_id", last == null ? "0" : String.valueOf(last.id),
					"last_update_chapter_name", last == null ? "" : last.name,
					"last_update_time", String.valueOf(lastUpdate(c)), "sort", sort));
			e.setValue(now());
		}
		return obj("code", 1, "message", "", "left", String.valueOf(max - u.favs.size()),
				"fav", String.valueOf(u.favs.size()), "data", data);
	}

	/** Favourites whose comic was updated after the user last listed (or added) them. */
	static Object comicUpdate(User u) {
		int n = 0;
		for (Map.Entry<Integer, Long> e : u.favs.entrySet())
			if (lastUpdate(comics.get(e.getKey())) > e.getValue())
				n++;
		return obj("code", 1, "message", "", "data", obj("total_update_favorite_comic", n));
	}

	/** image_ids = Base64 of {"c<comic>":{"i<image>":"<page>_<chapter>",...},...,"count":n}; the last entry of a comic is its last page read. */
	static Object imageLog(Map<String, String> p, User u) {
		String text;
		try {
			text = new String(Base64.getMimeDecoder().decode(p.containsKey("image_ids") ? p.get("image_ids") : ""),
					StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return obj("code", -2, "message", "日志格式错误");
		}
		int n = 0;
		Matcher mc = LOG_COMIC.matcher(text);
		while (mc.find()) {
			int comicId = num(mc.group(1), 0);
			Matcher mi = LOG_IMAGE.matcher(mc.group(2));
			while (mi.find()) {
				Chapter ch = chapters.get(num(mi.group(3), 0));
				if (ch == null || ch.comic.id != comicId)
					continue;
				u.reads.put(comicId, new long[] { ch.id, num(mi.group(1), 0), num(mi.group(2), 0), now() });
				n++;
			}
		}
		return n == 0 ? obj("code", -2, "message", "日志格式错误") : obj("code", 1, "message", "", "count", n);
	}

	static Object lastRead(User u) {
		List<Map.Entry<Integer, long[]>> list = new ArrayList<Map.Entry<Integer, long[]>>(u.reads.entrySet());
		list.sort(Comparator.comparingLong((Map.Entry<Integer, long[]> e) -> e.getValue()[3]).reversed());
		List<Object> data = new ArrayList<Object>();
		for (Map.Entry<Integer, long[]> e : list) {
			Comic c = comics.get(e.getKey());
			long[] r = e.getValue();
			data.add(obj("comic_id", c.id, "cover", cover(c), "last_chapter_id", (int) r[0],
					"last_chapter_name", chapters.get((int) r[0]).name, "update_time", r[3], "comic_name", c.name));
		}
		return obj("code", 1, "message", "", "data", data);
	}

	/** act=get: tickets left; act=cast (comic_id, ticket_num): spends them on a comic. */
	static Object ticket(Map<String, String> p, User u) {
		String act = p.containsKey("act") ? p.get("act") : "";
		if (!act.equals("get") && !act.equals("cast"))
			return null;
		if (u == null)
			return needLogin();
		if (act.equals("get"))
			return obj("code", 1, "message", "还有" + u.ticket + "张月票", "ticket", u.ticket);
		Comic c = comics.get(num(p.get("comic_id"), 0));
		int n = num(p.get("ticket_num"), 0);
		if (c == null || n <= 0)
			return obj("code", -2, "message", "投票信息有误", "ticket", u.ticket);
		if (u.ticket < n)
			return obj("code", -3, "message", "月票不足，还剩" + u.ticket + "张", "ticket", u.ticket);
		u.ticket -= n;
		c.tickets += n;
		record(u, "ticket_donate", obj("comic_id", String.valueOf(c.id), "name", c.name,
				"create_time", String.valueOf(now()), "ori_value", String.valueOf(n)));
		return obj("code", 1, "message", "投票成功", "ticket", u.ticket);
	}

	/** records.php?type=recharge|consume|ticket_donate|ticket_get&page=n, newest first. */
	static Object records(Map<String, String> p, User u) {
		String type = p.get("type");
		if (!RECORD_TYPES.contains(type))
			return null;
		if (u == null)
			return obj("code", "-2", "message", "请先登录", "data", null);
		List<Object> all = u.records.containsKey(type) ? u.records.get(type) : new ArrayList<Object>();
		return obj("code", "1", "message", "", "data", new ArrayList<Object>(page(all, num(p.get("page"), 1), RECORDS_PAGE)));
	}

	// ---- tucao

	static Map<String, Object> tucaoJson(Tucao t) {
		return obj("tucao_id", t.id, "content", t.content, "user_id", t.userId, "color", t.color, "back", t.back,
				"create_time", t.created, "x", t.x, "y", t.y, "width", t.w, "height", t.h, "nickname", t.nick,
				"time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(t.created * 1000)));
	}

	/** next_page: ids below last_id, highest first; prev_page: ids above first_id, lowest first. */
	static Object getTucao(Map<String, String> p) {
		int imageId = num(p.get("image_id"), 0);
		List<Object> out = new ArrayList<Object>();
		if (chapterOfImage(imageId) == null)
			return obj("code", -1, "message", "图片不存在", "list", out);
		int size = Math.min(200, Math.max(1, num(p.get("page_size"), 20)));
		List<Tucao> all = tucaoOf(imageId);
		if ("prev_page".equals(p.get("type"))) {
			int first = num(p.get("first_id"), NO_ID);
			for (Tucao t : all)
				if ((first == NO_ID || t.id > first) && out.size() < size)
					out.add(tucaoJson(t));
		} else {
			int last = num(p.get("last_id"), NO_ID);
			for (int i = all.size() - 1; i >= 0 && out.size() < size; i--)
				if (all.get(i).id < last)
					out.add(tucaoJson(all.get(i)));
		}
		return obj("code", 1, "list", out);
	}

	/** POST image_id, color, back, content, x, y, w, h. */
	static Object sendTucao(Map<String, String> p, User u) {
		int imageId = num(p.get("image_id"), 0);
		String content = p.containsKey("content") ? p.get("content").trim() : "";
		if (chapterOfImage(imageId) == null)
			return obj("code", -2, "message", "图片不存在");
		if (content.isEmpty())
			return obj("code", -3, "message", "吐槽内容不能为空");
		Tucao t = addTucao(u, imageId, num(p.get("x"), 0), num(p.get("y"), 0), num(p.get("w"), 0), num(p.get("h"), 0),
				num(p.get("color"), 0), num(p.get("back"), 0), content);
		return obj("code", 1, "message", "发送成功", "tucao_id", t.id);
	}

	/** Moves/resizes (x, y, w, h) or deletes one of the user's own tucao. */
	static Object editTucao(Map<String, String> p, User u, boolean delete) {
		Tucao t = findTucao(num(p.get("tucao_id"), 0));
		if (t == null)
			return obj("code", -2, "message", "吐槽不存在");
		if (t.userId != u.id)
			return obj("code", -3, "message", "只能修改自己的吐槽");
		if (delete) {
			tucaos.get(t.imageId).remove(t);
			return obj("code", 1, "message", "已删除");
		}
		t.x = num(p.get("x"), t.x);
		t.y = num(p.get("y"), t.y);
		t.w = num(p.get("w"), t.w);
		t.h = num(p.get("h"), t.h);
		return obj("code", 1, "message", "已修改");
	}
}
