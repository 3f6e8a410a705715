/*
 * encrypt runs Triple-DES and returns an empty array on any failure, including a key too short for
 * DESedeKeySpec. toHexString turns bytes into lowercase hex, two digits per byte.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple-DES (ECB, PKCS5 padding) with the first 24 bytes of the key.
 */
public class CipherUtil {

	public static byte[] encrypt(byte[] key, byte[] data) {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESedeKeySpec(key)));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return new byte[0];
		}
	}

	public static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// Masking after the shift drops sign extension: byte -1 gives 0xf for both halves, so
			// "ff".
			sb.append(Character.forDigit((data[i] >> 4) & 0xf, 16));
			sb.append(Character.forDigit(data[i] & 0xf, 16));
		}
		return sb.toString();
	}
}
