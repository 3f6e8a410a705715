package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the passport (sign-in) server that com.quararex.woa.PtLoginService posts to
 * (/passport/login.shtm, answers are "key=value" pairs joined by "^$^"). Accounts come from
 * stubs/server/passport.txt. A login gets a GUID and KeyWord first (requestcode=204); the secrets
 * then come XOR-encoded with the KeyWord as hex, under a signature of the app key and the GUID.
 * An account may ask for a second step: an eKey number, three e-card cells or a check code. A
 * successful login issues a session id that the comic stand-in accepts (sdo_login_3_4.php) and a
 * session key for later auto-logins (requestcode 205), which ask the eKey or e-card step again.
 */
public class PassportServer implements HttpHandler {

	static final String APP_KEY = "pad-app-key";
	static final String SEP = "^$^";

	static class Account {
		String name, password, step, secret;
	}

	/** A login between its GUID and its end. */
	static class Pending {
		String guid, keyWord, account, checkCode;
	}

	static final Map<String, Account> accounts = new HashMap<String, Account>();
	static final Map<String, Pending> pending = new HashMap<String, Pending>();
	static final Map<String, String> sessionKeys = new HashMap<String, String>();
	static final SecureRandom random = new SecureRandom();

	static {
		try (BufferedReader r = Files.newBufferedReader(Paths.get(System.getProperty("stubs.passport", "stubs/server/passport.txt")), StandardCharsets.UTF_8)) {
			for (String line; (line = r.readLine()) != null;) {
				if (line.trim().isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.trim().split("\\|", -1);
				Account a = new Account();
				a.name = f[0];
				a.password = f[1];
				a.step = f[2];
				a.secret = f[3];
				accounts.put(a.name, a);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** For tests: the check code that the image of this GUID shows. */
	public static synchronized String checkCode(String guid) {
		Pending p = pending.get(guid);
		return p == null ? null : p.checkCode;
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/checkcode/")) {
			String code = checkCode(path.substring("/checkcode/".length()).replace(".png", ""));
			if (code == null)
				StubServer.notFound(ex);
			else
				StubServer.send(ex, 200, "image/png", StubServer.png(120, 40, Color.WHITE, code));
			return;
		}
		if (!path.equals("/passport/login.shtm")) {
			StubServer.notFound(ex);
			return;
		}
		String answer;
		synchronized (PassportServer.class) {
			answer = answer(StubServer.params(ex));
		}
		StubServer.send(ex, 200, "text/plain; charset=GB2312", answer.getBytes("GB2312"));
	}

	static String answer(Map<String, String> q) {
		String code = q.containsKey("requestcode") ? q.get("requestcode") : q.get("RequestCode");
		if ("204".equals(code)) {
			Pending p = new Pending();
			p.guid = token(16);
			p.keyWord = token(8);
			pending.put(p.guid, p);
			return "GUID=" + p.guid + SEP + "KeyWord=" + p.keyWord;
		}
		if ("205".equals(code))
			return sessionLogin(q.get("SessionKey"));
		Pending p = q.containsKey("GUID") ? pending.get(q.get("GUID")) : signed(q.get("signature"));
		if (p == null)
			return "errsession|登录会话已失效";
		if ("201".equals(code)) {
			Account a = accounts.get(decode(q.get("Account"), p.keyWord));
			if (a == null || !a.password.equals(decode(q.get("Pwd"), p.keyWord)))
				return fail(p, -10801005, "用户名或密码错误");
			p.account = a.name;
			if (a.step.equals("ekey") || a.step.equals("ecard"))
				return secondStep(a);
			if (a.step.equals("code")) {
				p.checkCode = String.valueOf(1000 + random.nextInt(9000));
				return "AuthenState=6" + SEP + "CheckCodeUrl=http://passport.sso.example/checkcode/" + p.guid + ".png";
			}
			return success(p, a);
		}
		Account a = p.account == null ? null : accounts.get(p.account);
		if (a == null)
			return fail(p, -10801005, "请先输入帐号和密码");
		boolean ok;
		if ("202".equals(code))
			ok = a.step.equals("ekey") && a.secret.equals(decode(q.get("EKeyPwd"), p.keyWord));
		else if ("203".equals(code))
			ok = a.step.equals("ecard") && String.join("|", cells(a).values()).equals(decode(q.get("ECardPwd"), p.keyWord));
		else if ("207".equals(code))
			ok = a.step.equals("code") && p.checkCode != null && p.checkCode.equals(q.get("CheckCode"));
		else
			return fail(p, -10801002, "不支持的登录方式");
		return ok ? success(p, a) : fail(p, -10801006, "验证失败，请重新输入");
	}

	/** The eKey number or the e-card cells that the account is asked for. */
	static String secondStep(Account a) {
		if (a.step.equals("ekey"))
			return "AuthenState=1" + SEP + "RandomNum=" + (1000 + random.nextInt(9000)) + SEP + "SerialNum=SN" + a.name;
		return "AuthenState=3" + SEP + "ECardPos=" + String.join("|", cells(a).keySet());
	}

	/** The e-card cells of an account, "A1=12,B3=45,C2=78" in its data line. */
	static Map<String, String> cells(Account a) {
		Map<String, String> cells = new java.util.LinkedHashMap<String, String>();
		for (String cell : a.secret.split(",")) {
			String[] kv = cell.split("=");
			cells.put(kv[0], kv[1]);
		}
		return cells;
	}

	static String sessionLogin(String stored) {
		try {
			String[] f = new String(Base64.getUrlDecoder().decode(stored), StandardCharsets.UTF_8).split("\\|");
			if (f[1].equals(sessionKeys.get(f[0]))) {
				Pending p = new Pending();
				p.guid = token(16);
				p.keyWord = token(8);
				pending.put(p.guid, p);
				Account a = accounts.get(f[0]);
				p.account = a.name;
				boolean step = a.step.equals("ekey") || a.step.equals("ecard");
				return "GUID=" + p.guid + SEP + "KeyWord=" + p.keyWord + SEP + (step ? secondStep(a) : success(p, a));
			}
		} catch (RuntimeException e) {
			// not one of ours
		}
		return "RetValue=-10801007" + SEP + "DescMsg=自动登录已失效，请重新登录";
	}

	static String success(Pending p, Account a) {
		pending.remove(p.guid);
		String session = token(20);
		String sessionKey = token(12);
		sessionKeys.put(a.name, sessionKey);
		ComicServer.addPassportSession(session, a.name);
		return "AuthenState=0" + SEP + "SndaID=" + a.name + SEP + "SESSIONKEY=" + sessionKey + SEP + "SessionID=" + session;
	}

	static String fail(Pending p, int code, String message) {
		pending.remove(p.guid);
		return "RetValue=" + code + SEP + "DescMsg=" + message;
	}

	/** The login whose GUID, after the app key, gives this signature. */
	static Pending signed(String signature) {
		for (Pending p : pending.values())
			if (sha1(APP_KEY + p.guid).equals(signature))
				return p;
		return null;
	}

	static String decode(String hex, String keyWord) {
		if (hex == null)
			return null;
		byte[] key = keyWord.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++)
			out[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ key[i % key.length]);
		return new String(out, StandardCharsets.UTF_8);
	}

	static String sha1(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String token(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}
}
