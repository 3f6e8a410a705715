package com.quararex.woa;

/**
 * Stand-in sign-in SDK: the extra output of the last login.
 */
public class ExtParams
{
	public static String extParamOut;
}
