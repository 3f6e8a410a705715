/*
 * The constructor turns Base64 flags into padding, wrapping and CRLF switches. process encodes len
 * bytes into output, which must already be set and large enough, and records the length; for
 * example, 3 bytes give 4 characters.
 */
package unnamed;

import android.util.Base64;

/**
 * Encodes into a given output array through android.util.Base64.
 */
final class Base64Encoder {
	final int flags;
	final boolean doPadding;
	final boolean breakLines;
	final boolean useCrlf;
	byte[] output;
	int position = 0;

	Base64Encoder(int flags) {
		this.flags = flags;
		doPadding = (flags & Base64.NO_PADDING) == 0;
		breakLines = (flags & Base64.NO_WRAP) == 0;
		useCrlf = (flags & Base64.CRLF) != 0;
	}

	void process(byte[] input, int len) {
		byte[] bytes = Base64.encode(input, 0, len, flags);
		System.arraycopy(bytes, 0, output, 0, bytes.length);
		position = bytes.length;
	}
}
