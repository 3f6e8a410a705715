package unnamed;

import java.security.MessageDigest;

public class UrlHasher {

	/** MD5 of the url as lower-case hex, used as the file name of a download. */
	public static String hash(String url) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return CipherUtil.toHexString(md.digest(String.valueOf(url).getBytes("utf-8")));
		} catch (Exception e) {
			return String.valueOf(String.valueOf(url).hashCode());
		}
	}
}
