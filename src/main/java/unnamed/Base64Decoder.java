/*
 * Decodes len input bytes into the start of output and sets position to their count. Malformed
 * input, or a result longer than output, returns false and writes nothing.
 */
package unnamed;

import android.util.Base64;

/**
 * Decodes into a given output array through android.util.Base64.
 */
final class Base64Decoder {
	final int flags;
	byte[] output;
	int position = 0;

	Base64Decoder(int flags, byte[] output) {
		this.flags = flags;
		this.output = output;
	}

	boolean process(byte[] input, int len) {
		try {
			byte[] bytes = Base64.decode(input, 0, len, flags);
			if (bytes.length > output.length) {
				return false;
			}
			System.arraycopy(bytes, 0, output, 0, bytes.length);
			position = bytes.length;
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
