package com.u17.util;

import java.io.UnsupportedEncodingException;

public class Base64 {

	/**
	 * Standard Base64 of the text's UTF-8 bytes, without line breaks.
	 */
	public static String encode(String text) {
		try {
			return java.util.Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
