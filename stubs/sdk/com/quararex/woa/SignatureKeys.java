package com.quararex.woa;

/**
 * Stand-in sign-in SDK: the application key that each signed request starts with.
 */
public class SignatureKeys
{
	public static String getKey()
	{
		return "pad-app-key";
	}
}
