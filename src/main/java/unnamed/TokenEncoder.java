/*
 * Text passed to update builds up in one MD5 digest. getToken finishes the digest and resets it,
 * so the next update starts a new hash.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of the text given to update, as lower-case hex.
 */
public class TokenEncoder {
	private final MessageDigest digest;

	public TokenEncoder() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// The Java platform must support MD5, so this is not expected in practice.
			throw new IllegalStateException(e);
		}
	}

	public void update(String text, String charset) throws UnsupportedEncodingException {
		digest.update(text.getBytes(charset));
	}

	public String getToken() {
		return CipherUtil.toHexString(digest.digest());
	}
}
