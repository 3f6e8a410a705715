package com.quararex.woa;

import java.security.MessageDigest;

/**
 * Stand-in sign-in SDK: signs a request as the hex SHA-1 of its text.
 */
public class SignatureUtil
{
	public static String sign(String text) throws Exception
	{
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")))
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}

	public static String getPubKeyVersion()
	{
		return "1";
	}
}
