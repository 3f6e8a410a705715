package com.quararex.woa;

import android.util.Base64;

/**
 * Stand-in sign-in SDK: wraps a session key with its account for storage; the passport server
 * unwraps it when it is sent back.
 */
public class SessionCrypto
{
	public static String encrypt(String account, String sessionKey, long time)
	{
		String text = account + "|" + sessionKey + "|" + time;
		return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
	}
}
