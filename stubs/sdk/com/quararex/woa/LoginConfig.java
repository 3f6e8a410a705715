package com.quararex.woa;

/**
 * Stand-in sign-in SDK: where the passport server is.
 */
public class LoginConfig
{
	public static String[] hosts = { "http://passport.sso.example" };
	public static int hostIndex = 0;
	public static String urlPrefix = "";
}
